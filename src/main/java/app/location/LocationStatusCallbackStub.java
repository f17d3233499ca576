/*
 * Receiving end of LocationStatusCallback. It decodes transaction 1 into a Status and a Location
 * and passes both to onLocationStatus, which subclasses implement.
 */
package app.location;

import android.location.Location;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public abstract class LocationStatusCallbackStub extends RpcStub implements LocationStatusCallback {
    public LocationStatusCallbackStub() {
        super("com.google.android.gms.location.internal.ILocationStatusCallback");
    }

    @Override
    public final boolean onTransact(int transactCode, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Any other transaction code is reported as unhandled by returning false.
        if (transactCode != 1) {
            return false;
        } else {
            // The values are read in a fixed order, Status before Location, so the sender must
            // write them in that order.
            Status status = (Status) ParcelUtils.readParcelable(data, Status.CREATOR);
            Location location = (Location) ParcelUtils.readParcelable(data, Location.CREATOR);
            ParcelUtils.enforceFullyRead(data);
            onLocationStatus(status, location);
        }
        return true;
    }
}
