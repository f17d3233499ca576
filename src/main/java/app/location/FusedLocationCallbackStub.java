/*
 * Receiving end of the fused-location callback. Incoming binder transactions are decoded here and
 * dispatched to the abstract callback methods that subclasses implement.
 */
package app.location;

import android.os.Parcel;
import android.os.RemoteException;

public abstract class FusedLocationCallbackStub extends RpcStub implements FusedLocationCallback {
    public FusedLocationCallbackStub() {
        super("com.google.android.gms.location.internal.IFusedLocationProviderCallback");
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Code 1 carries one parcelable FusedLocationResult, which is read using its CREATOR
        // before the callback runs.
        if (code == 1) {
            FusedLocationResult result = (FusedLocationResult) ParcelUtils.readParcelable(data, FusedLocationResult.CREATOR);
            ParcelUtils.enforceFullyRead(data);
            onLocationResult(result);
        } else {
            // Code 2 carries no payload. Any code other than 1 or 2 returns false, so the
            // transaction is reported as not handled.
            if (code != 2) return false;
            onLocationAvailability();
        }

        return true;
    }
}
