package context;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Process;

/** Context helpers: a permission check and a themed colour state list. */
public final class ColorStateListDefaults {
    private ColorStateListDefaults() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        return context.getResources().getColorStateList(resId, context.getTheme());
    }
}
