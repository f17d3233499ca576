/*
 * Register-side remote call for a listener. Once the connected client is available, it forwards
 * the registration, the request and the task to LocationServiceClient.requestLocationUpdates.
 */
package app.location;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class LocationRemoteCall implements RemoteCall {
    public final LocationRegistration registration;
    public final LocationRequest request;

    public LocationRemoteCall(LocationRegistration holder, LocationRequest request) {
        this.registration = holder;
        this.request = request;
    }

    @Override
    public final void accept(Object client, Object token) throws RemoteException {
        // RemoteCall passes both arguments untyped, so they are cast to the task source and to the
        // client type that LocationClientBuilder creates.
        TaskCompletionSource taskSource = (TaskCompletionSource) token;
        LocationServiceClient serviceClient = (LocationServiceClient) client;
        serviceClient.requestLocationUpdates(this.registration, this.request, taskSource);
    }
}
