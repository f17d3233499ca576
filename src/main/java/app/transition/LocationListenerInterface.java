package app.transition;

import android.location.Location;
import android.os.IInterface;
import android.os.RemoteException;

/** Receives fixes from the location service. */
public interface LocationListenerInterface extends IInterface {
    void onLocationChanged(Location location) throws RemoteException;
}
