package h5;

import android.os.WorkSource;

/** Stand-in for play-services-basement's WorkSourceUtil. */
public final class s_2 {
    private s_2() {
    }

    /** Adds the caller to the work source. */
    public static void a(WorkSource workSource, int uid, String packageName) {
        workSource.add(uid, packageName);
    }
}
