/*
 * Binder receiving end and sending proxy for a single Status result. A proxy writes the Status as
 * transaction 1; onTransact reads it back, refuses leftover data and passes it to the subclass's
 * onResult. asInterface picks the local object directly or wraps the binder in a proxy.
 */
package app.transition;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import app.location.ParcelUtils;
import app.location.RpcProxy;
import app.location.RpcStub;

/** Receiving end of StatusCallbackInterface: code 1 carries one Status. */
public abstract class StatusCallbackStub extends RpcStub implements StatusCallbackInterface {
    public static final String DESCRIPTOR = "com.google.android.gms.common.api.internal.IStatusCallback";

    public StatusCallbackStub() {
        super(DESCRIPTOR);
    }

    /** The local callback behind the binder, or a proxy that calls it. */
    public static StatusCallbackInterface asInterface(IBinder binder) {
        // A callback living in this process is returned as is, skipping the parcel.
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        return local instanceof StatusCallbackInterface ? (StatusCallbackInterface) local : new Proxy(binder);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            // Any other code is reported unhandled and onResult is not called.
            return false;
        }
        Status status = ParcelUtils.readParcelable(data, Status.CREATOR);
        // Trailing bytes after the Status raise BadParcelableException, as
        // LocationIpcTest.unreadDataIsRefused expects.
        ParcelUtils.enforceFullyRead(data);
        onResult(status);
        return true;
    }

    public static final class Proxy extends RpcProxy implements StatusCallbackInterface {
        public Proxy(IBinder binder) {
            super(binder, DESCRIPTOR);
        }

        @Override
        public void onResult(Status status) throws RemoteException {
            Parcel data = obtainParcel();
            ParcelUtils.writeParcelable(data, status);
            transact(1, data);
        }
    }
}
