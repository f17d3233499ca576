package app.transition;

import com.google.android.gms.common.api.internal.IStatusCallback;

/** The status callback a service answers through, as FusedLocationRequest names it. */
public interface StatusCallbackInterface extends IStatusCallback {
}
