/*
 * Operation run when a listener registration is torn down. It receives the client, the listener
 * key, whether the registration was still active, and the task to complete.
 */
package app.location;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.tasks.TaskCompletionSource;

public interface LocationOperation {
    void execute(LocationServiceClient client, ListenerHolder.ListenerKey listener, boolean registered, TaskCompletionSource taskSource) throws RemoteException;
}
