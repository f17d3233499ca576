package app.transition;

import com.google.android.gms.location.LocationResult;

/** Receives the fixes of a location request. */
public interface LocationListener {
    void onLocationResult(LocationResult result);
}
