/*
 * Binder receiving end and sending proxy for location fixes, both under one descriptor. A caller
 * gets a LocationListenerInterface from asInterface; a proxy writes the fix as transaction 1, and
 * the stub's onTransact reads it back and hands it to the subclass's onLocationChanged.
 */
package app.transition;

import android.location.Location;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.location.ParcelUtils;
import app.location.RpcProxy;
import app.location.RpcStub;

/** Receiving end of LocationListenerInterface: code 1 carries one fix. */
public abstract class LocationListenerStub extends RpcStub implements LocationListenerInterface {
    public static final String DESCRIPTOR = "com.google.android.gms.location.ILocationListener";

    public LocationListenerStub() {
        super(DESCRIPTOR);
    }

    /** The local listener behind the binder, or a proxy that calls it. */
    public static LocationListenerInterface asInterface(IBinder binder) {
        // In the same process the binder's own listener is returned and called directly; otherwise
        // calls go through a Proxy.
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        return local instanceof LocationListenerInterface ? (LocationListenerInterface) local : new Proxy(binder);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            return false;
        }
        Location location = ParcelUtils.readParcelable(data, Location.CREATOR);
        // Leftover bytes after the fix make the call fail instead of being delivered.
        ParcelUtils.enforceFullyRead(data);
        onLocationChanged(location);
        return true;
    }

    public static final class Proxy extends RpcProxy implements LocationListenerInterface {
        public Proxy(IBinder binder) {
            super(binder, DESCRIPTOR);
        }

        @Override
        public void onLocationChanged(Location location) throws RemoteException {
            Parcel data = obtainParcel();
            ParcelUtils.writeParcelable(data, location);
            // Code 1 is the only one onTransact accepts.
            transact(1, data);
        }
    }
}
