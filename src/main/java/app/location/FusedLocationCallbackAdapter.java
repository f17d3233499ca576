package app.location;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/** Calling end of FusedLocationCallback: code 1 carries a result, code 2 nothing. */
public final class FusedLocationCallbackAdapter extends RpcProxy implements FusedLocationCallback {
    public FusedLocationCallbackAdapter(IBinder binder) {
        super(binder, "com.google.android.gms.location.internal.IFusedLocationProviderCallback");
    }

    @Override
    public void onLocationResult(FusedLocationResult fusedLocationResult) throws RemoteException {
        Parcel data = obtainParcel();
        ParcelUtils.writeParcelable(data, fusedLocationResult);
        transact(1, data);
    }

    @Override
    public void onLocationAvailability() throws RemoteException {
        transact(2, obtainParcel());
    }
}
