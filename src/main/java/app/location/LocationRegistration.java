package app.location;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.j_2;
import com.google.android.gms.common.api.internal.p_2;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Register and unregister steps for one listener. registered starts true and becomes false once
 * unregister runs, so a later accept passes false to the remote step.
 */
public final class LocationRegistration implements p_2, ListenerRegistrationHolder {
    public final FusedLocationClient client;
    public boolean registered;
    public j_2 listenerHolder;
    public final LocationOperation remoteCall;

    public LocationRegistration(FusedLocationClient client, j_2 listenerHolder, LocationOperation call) {
        this.client = client;
        this.registered = true;
        this.listenerHolder = listenerHolder;
        this.remoteCall = call;
    }

    @Override
    public final synchronized j_2 getListenerHolder() {
        return listenerHolder;
    }

    @Override
    public final synchronized void setListenerHolder(j_2 holder) {
        j_2 oldHolder = this.listenerHolder;
        // Replacing with the same holder does nothing. Otherwise the current holder must be
        // non-null, because a() is called on it first.
        if (oldHolder == holder) return;

        oldHolder.a();
        this.listenerHolder = holder;
    }

    @Override
    public final void accept(Object client, Object taskSource) throws RemoteException {
        j_2.a_2 listener;
        boolean wasRegistered;
        LocationServiceClient serviceClient = (LocationServiceClient) client;
        TaskCompletionSource source = (TaskCompletionSource) taskSource;

        // Take the listener key and clear the holder in one step
        synchronized(this) {
            listener = this.listenerHolder.b();
            wasRegistered = this.registered;
            this.listenerHolder.a();
        }

        // No key means nothing to register, so the task completes with false and the service is
        // not called.
        if (listener == null) {
            source.setResult(false);
        } else {
            this.remoteCall.execute(serviceClient, listener, wasRegistered, source);
        }
    }

    @Override
    public final void unregister() {
        j_2.a_2 listener;

        synchronized(this) {
            this.registered = false;
            listener = this.listenerHolder.b();
        }

        // The key is read under the lock, but the client call runs outside it, so the lock is
        // never held during the removal request.
        if (listener != null) {
            FusedLocationClient client = this.client;
            client.l(listener, 2441);
        }
    }
}
