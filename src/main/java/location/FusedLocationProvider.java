package location;

import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.tasks.Task;

import app.transition.LocationListener;

/** The fused location provider: the last location, and updates delivered to a listener. */
public interface FusedLocationProvider {
    Task<Location> getLastLocation();

    Task<Void> requestLocationUpdates(LocationRequest request, LocationListener listener, Looper looper);

    Task<Void> removeLocationUpdates(LocationListener listener);
}
