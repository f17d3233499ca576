package errors;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

/** A failed status the user can resolve on the screen its resolution opens. */
public class ResolvableError extends Exception {
    private final int statusCode;
    private final PendingIntent resolution;

    public ResolvableError(int statusCode, PendingIntent resolution) {
        super("Resolvable status " + statusCode);
        this.statusCode = statusCode;
        this.resolution = resolution;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** Opens the resolution; its result reaches the activity's onActivityResult with requestCode. */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
    }
}
