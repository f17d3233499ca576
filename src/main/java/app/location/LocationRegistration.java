/*
 * Tracks one listener registration and serves as its unregister call. accept is run by the
 * framework as the unregister step. It takes the listener key and the registered flag under the
 * lock, then either runs the supplied LocationOperation or completes the task with false when no
 * key is left. unregister marks the registration inactive and asks the client to drop the listener
 * under method key 2441. The holder and the flag are guarded by this object's monitor.
 */
package app.location;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class LocationRegistration implements RemoteCall, ListenerRegistrationHolder {
    public final FusedLocationClient client;
    /**
     * Starts true and only unregister sets it to false. accept passes the value it sees on to the
     * operation.
     */
    public boolean registered;
    public ListenerHolder listenerHolder;
    public final LocationOperation remoteCall;

    public LocationRegistration(FusedLocationClient client, ListenerHolder listenerHolder, LocationOperation call) {
        this.client = client;
        this.registered = true;
        this.listenerHolder = listenerHolder;
        this.remoteCall = call;
    }

    @Override
    public final synchronized ListenerHolder getListenerHolder() {
        return listenerHolder;
    }

    @Override
    public final synchronized void setListenerHolder(ListenerHolder holder) {
        ListenerHolder oldHolder = this.listenerHolder;
        // Replacing with the same holder does nothing. Otherwise the current holder must be
        // non-null, because clear() is called on it first.
        if (oldHolder == holder) return;

        // The old holder is cleared before it is replaced, so it stops referring to the listener.
        oldHolder.clear();
        this.listenerHolder = holder;
    }

    @Override
    public final void accept(Object client, Object taskSource) throws RemoteException {
        ListenerHolder.ListenerKey listener;
        boolean wasRegistered;
        LocationServiceClient serviceClient = (LocationServiceClient) client;
        TaskCompletionSource source = (TaskCompletionSource) taskSource;

        // Take the listener key and clear the holder in one step
        synchronized(this) {
            listener = this.listenerHolder.getListenerKey();
            wasRegistered = this.registered;
            this.listenerHolder.clear();
        }

        // With no key there is nothing to remove remotely, so the task completes with false and no
        // binder call is made.
        if (listener == null) {
            source.setResult(false);
        } else {
            // The operation runs outside the synchronized block, so the binder call never holds
            // this object's monitor.
            this.remoteCall.execute(serviceClient, listener, wasRegistered, source);
        }
    }

    @Override
    public final void unregister() {
        ListenerHolder.ListenerKey listener;

        synchronized(this) {
            // The flag is set under the same lock accept uses, so an accept that runs afterwards
            // passes registered as false.
            this.registered = false;
            listener = this.listenerHolder.getListenerKey();
        }

        if (listener != null) {
            FusedLocationClient client = this.client;
            // The key is read under the lock, but the unregister request is issued outside it.
            client.doUnregisterEventListener(listener, 2441);
        }
    }
}
