package app.location;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.p_2;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Register step paired with a LocationRegistration. It passes the registration, request and task
 * source to LocationServiceClient.requestLocationUpdates.
 */
public final class LocationRemoteCall implements p_2 {
    public final LocationRegistration registration;
    public final LocationRequest request;

    public LocationRemoteCall(LocationRegistration holder, LocationRequest request) {
        this.registration = holder;
        this.request = request;
    }

    @Override
    public final void accept(Object client, Object token) throws RemoteException {
        TaskCompletionSource taskSource = (TaskCompletionSource) token;
        LocationServiceClient serviceClient = (LocationServiceClient) client;
        c5.a_2.g_2 key = FusedLocationClient.clientKey;

        serviceClient.requestLocationUpdates(this.registration, this.request, taskSource);
    }
}
