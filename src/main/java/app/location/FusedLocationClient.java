/*
 * Client-side entry point for location. It wraps the location Api in a GoogleApi and turns
 * last-location reads and listener registration and removal into Tasks. To register a listener, it
 * builds a LocationRegistration around the listener holder and wraps that in a LocationRemoteCall
 * that sends the request. It then hands both to the GoogleApi listener machinery, so the
 * registration object later acts as the unregister call. Each call passes a numeric method key
 * (2414, 2418, 2436) along with it.
 */
package app.location;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.ListenerHolders;
import com.google.android.gms.common.api.internal.RegistrationMethods;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.tasks.Task;

import app.transition.FusedLocationApi;
import app.transition.LocationListener;

public final class FusedLocationClient extends GoogleApi implements FusedLocationApi {
    public static final Api.ClientKey clientKey = new Api.ClientKey();
    /**
     * The Api pairs LocationClientBuilder, which creates a LocationServiceClient, with clientKey
     * under the name given here.
     */
    public static final Api api = new Api<>("LocationServices.API", new LocationClientBuilder(), clientKey);
    public static final Object lock = new Object();

    public FusedLocationClient(Context context) {
        super(context, api, Api.ApiOptions.NO_OPTIONS, GoogleApi.Settings.DEFAULT_SETTINGS);
    }

    @Override
    public final String getApiFallbackAttributionTag(Context context) {
        return null;
    }

    @Override
    public final Task<Location> getLastLocation() {
        return doRead(TaskApiCall.builder().run(LastLocationCall.CALL).setMethodKey(2414).build());
    }

    @Override
    public final Task<Void> requestLocationUpdates(LocationRequest request, LocationListener listener, Looper looper) {
        // With no looper given, callbacks go to the calling thread's looper. A thread without a
        // looper fails the precondition check instead of registering.
        if (looper == null) {
            looper = Looper.myLooper();
            Preconditions.checkNotNull(looper, "invalid null looper");
        }
        return requestLocationUpdatesInternal(request, ListenerHolders.createListenerHolder(listener, looper, LocationListener.class.getSimpleName()));
    }

    @Override
    public final Task<Void> removeLocationUpdates(LocationListener listener) {
        // The key is built from the same listener and the same simple-name tag used in
        // requestLocationUpdates, so it finds the matching registration. Runnable::run runs the
        // conversion to Task<Void> directly on the thread that completes the task.
        return doUnregisterEventListener(ListenerHolders.createListenerKey(listener, LocationListener.class.getSimpleName()), 2418)
                .continueWith(Runnable::run, VoidResultConverter.CONVERTER);
    }

    public final Task requestLocationUpdatesInternal(LocationRequest request, ListenerHolder listener) {
        // LocationServiceClient::execute is the operation that the registration runs when the
        // framework calls it as the unregister step.
        LocationRegistration registration = new LocationRegistration(this, listener,
                LocationServiceClient::execute);
        LocationRemoteCall remoteCall = new LocationRemoteCall(registration, request);

        // The framework runs remoteCall to register and registration to unregister. Both are tied
        // to the same listener holder, so the holder's key identifies this registration later.
        RegistrationMethods registrationMethods = RegistrationMethods.builder()
                .register(remoteCall)
                .unregister(registration)
                .withHolder(listener)
                .setMethodKey(2436)
                .build();

        return doRegisterEventListener(registrationMethods);
    }
}
