package app.location;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** Binder base of the stubs: the receiving end of one interface, found locally by its descriptor. */
public abstract class RpcStub extends Binder implements IInterface {
    public RpcStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
