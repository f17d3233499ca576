/*
 * Contract for the remote location manager as seen from this process. GoogleLocationManagerProxy
 * implements all nine methods, each by issuing a binder transaction. Every method declares
 * RemoteException, so callers must handle failures of the binder call.
 */
package app.location;

import android.app.PendingIntent;
import android.location.Location;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.api.internal.IStatusCallback;
import com.google.android.gms.location.LocationRequest;

import app.transition.LocationCallbackInterface;
import app.transition.ListenerInterface;
import app.transition.TransitionRequest;

public interface GoogleLocationManagerService extends IInterface {
    @Deprecated
    void requestLocationUpdatesWithStatus(LocationCallbackInterface locationRequest, LocationStatusCallback statusCallback) throws RemoteException;

    /**
     * The proxy implementation sends a null string in place of tag.
     */
    void getCurrentLocation(ListenerInterface request, CurrentLocationCallback callback, String tag) throws RemoteException;

    void requestLocationUpdatesInternal(LocationRequestUpdateData request, IStatusCallback callback) throws RemoteException;

    @Deprecated
    Location getLastLocation() throws RemoteException;

    @Deprecated
    void setLocationSettings(FusedLocationRequest request) throws RemoteException;

    void requestLocationUpdates(LocationRequestUpdateData request, LocationRequest locationRequest, IStatusCallback callback) throws RemoteException;

    void removeLocationUpdatesRequest(LocationCallbackInterface request, LocationRequestUpdateData updateData) throws RemoteException;

    /**
     * Takes only the PendingIntent that was used to register updates.
     */
    void removeLocationUpdates(PendingIntent pendingIntent) throws RemoteException;


    void requestLocationUpdatesPending(TransitionRequest request, PendingIntent pendingIntent, IStatusCallback callback) throws RemoteException;
}
