package app.transition;

import com.google.android.gms.common.api.internal.g_2;

/** The status callback a service answers through, as FusedLocationRequest names it. */
public interface StatusCallbackInterface extends g_2 {
}
