/*
 * Binder callback interface on which the remote location service delivers fused location results
 * and availability notices.
 */
package app.location;

import android.os.IInterface;
import android.os.RemoteException;

public interface FusedLocationCallback extends IInterface {
    void onLocationResult(FusedLocationResult fusedLocationResult) throws RemoteException;

    void onLocationAvailability() throws RemoteException;
}
