/*
 * Client-side binder proxy for the remote location manager. Each method builds a fresh parcel,
 * writes its arguments in a fixed order, and sends it with a numeric transaction code. The service
 * side must read the same layout for the same code, so reordering writes or changing a code breaks
 * the call. Only getLastLocation reads a reply. The other methods call transact and read nothing
 * back, so any outcome must arrive through the callback, intent or listener they pass.
 */
package app.location;

import android.app.PendingIntent;
import android.location.Location;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.internal.IStatusCallback;
import com.google.android.gms.location.LocationRequest;

import app.transition.LocationCallbackInterface;
import app.transition.ListenerInterface;
import app.transition.TransitionRequest;

public final class GoogleLocationManagerProxy extends RpcProxy implements GoogleLocationManagerService {
    public GoogleLocationManagerProxy(IBinder binder) {
        super(binder, "com.google.android.gms.location.internal.IGoogleLocationManagerService");
    }

    @Override
    public final void requestLocationUpdatesWithStatus(LocationCallbackInterface request, LocationStatusCallback callback) throws RemoteException {
        Parcel data = obtainParcel();
        ParcelUtils.writeParcelable(data, request);
        ParcelUtils.writeInterface(data, callback);
        // Code 82 carries the callback-bearing request followed by the status callback interface.
        transact(82, data);
    }

    @Override
    public final void getCurrentLocation(ListenerInterface request, CurrentLocationCallback callback, String tag) throws RemoteException {
        Parcel data = obtainParcel();
        ParcelUtils.writeParcelable(data, request);
        ParcelUtils.writeInterface(data, callback);
        // The tag argument is not forwarded. A null string always fills its slot, so the service
        // sees no tag for code 63 whatever the caller passes.
        data.writeString(null);
        transact(63, data);
    }

    @Override
    public final void requestLocationUpdatesInternal(LocationRequestUpdateData request, IStatusCallback callback) throws RemoteException {
        Parcel data = obtainParcel();
        ParcelUtils.writeParcelable(data, request);
        ParcelUtils.writeInterface(data, callback);
        // Code 89 sends only the update data and a status callback, with no LocationRequest,
        // unlike code 88 below.
        transact(89, data);
    }

    @Override
    public final Location getLastLocation() throws RemoteException {
        // Only the parcel from obtainParcel is sent. The Location is read from the reply before
        // the reply is recycled, because a recycled parcel must not be read again.
        Parcel reply = transactAndRead(7, obtainParcel());
        Location location = (Location) ParcelUtils.readParcelable(reply, Location.CREATOR);
        reply.recycle();
        return location;
    }

    @Override
    public final void setLocationSettings(FusedLocationRequest request) throws RemoteException {
        Parcel data = obtainParcel();
        ParcelUtils.writeParcelable(data, request);
        transact(59, data);
    }

    @Override
    public final void requestLocationUpdates(LocationRequestUpdateData request, LocationRequest locationRequest, IStatusCallback callback) throws RemoteException {
        Parcel obtain = obtainParcel();
        // Code 88's layout is update data, then the location request, then the callback. Swapping
        // the two parcelables would make the service misread both.
        ParcelUtils.writeParcelable(obtain, request);
        ParcelUtils.writeParcelable(obtain, locationRequest);
        ParcelUtils.writeInterface(obtain, callback);
        transact(88, obtain);
    }

    @Override
    public final void removeLocationUpdatesRequest(LocationCallbackInterface request, LocationRequestUpdateData updateData) throws RemoteException {
        Parcel data = obtainParcel();
        ParcelUtils.writeParcelable(data, request);
        // Code 90 removes a request described by both the callback request and its update data, in
        // that order.
        ParcelUtils.writeParcelable(data, updateData);
        transact(90, data);
    }

    @Override
    public final void removeLocationUpdates(PendingIntent intent) throws RemoteException {
        Parcel data = obtainParcel();
        // Removal here is keyed only by the PendingIntent, under code 6.
        ParcelUtils.writeParcelable(data, intent);
        transact(6, data);
    }

    @Override
    public final void requestLocationUpdatesPending(TransitionRequest request, PendingIntent intent, IStatusCallback callback) throws RemoteException {
        Parcel data = obtainParcel();
        // Code 72 sends a TransitionRequest, then the PendingIntent that receives results, then
        // the status callback.
        ParcelUtils.writeParcelable(data, request);
        ParcelUtils.writeParcelable(data, intent);
        ParcelUtils.writeInterface(data, callback);
        transact(72, data);
    }
}
