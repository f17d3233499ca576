package app.location;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.IStatusCallback;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.TaskCompletionSource;

import app.transition.LocationListener;
import app.transition.LocationListenerStub;
import app.transition.StatusCallbackStub;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Client of Google Play services' location service. Each registered listener gets a transport,
 * which the service sends its fixes to and which posts them to the listener's holder.
 */
public final class LocationServiceClient implements Api.Client {
    public static final String SERVICE_ACTION = "com.google.android.gms.location.internal.GoogleLocationManagerService.START";
    public static final String SERVICE_PACKAGE = "com.google.android.gms";

    private final Context context;
    private final ConnectionCallbacks connectionCallbacks;
    private final OnConnectionFailedListener connectionFailedListener;
    private final Map<ListenerHolder.ListenerKey, Transport> transports = new HashMap<>();
    private GoogleLocationManagerService service;

    public LocationServiceClient(Context context, Looper looper, ClientSettings clientSettings,
            ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
        this.context = context;
        this.connectionCallbacks = connectionCallbacks;
        this.connectionFailedListener = connectionFailedListener;
    }

    @Override
    public void connect() {
        Intent intent = new Intent(SERVICE_ACTION).setPackage(SERVICE_PACKAGE);
        boolean bound = context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                if (binder == null) {
                    connectionFailedListener.onConnectionFailed();
                    return;
                }
                service = new GoogleLocationManagerProxy(binder);
                connectionCallbacks.onConnected();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        }, Context.BIND_AUTO_CREATE);
        if (!bound) {
            connectionFailedListener.onConnectionFailed();
        }
    }

    /** Code 88. A listener already registered keeps its transport, which takes the new holder. */
    public void requestLocationUpdates(LocationRegistration registration, LocationRequest request,
            TaskCompletionSource taskSource) throws RemoteException {
        ListenerHolder holder = registration.getListenerHolder();
        Transport transport;
        synchronized (transports) {
            transport = transports.get(holder.getListenerKey());
            if (transport == null) {
                transport = new Transport(registration);
                transports.put(holder.getListenerKey(), transport);
            } else {
                transport.registration.setListenerHolder(holder);
            }
        }
        service.requestLocationUpdates(LocationRequestUpdateData.create(null, transport, null), request,
                statusCallback(taskSource, null));
    }

    /** Code 89: removes the transport of the key. */
    public void execute(ListenerHolder.ListenerKey key, boolean registered, TaskCompletionSource taskSource) throws RemoteException {
        Transport transport;
        synchronized (transports) {
            transport = transports.remove(key);
        }
        if (transport == null) {
            taskSource.setResult(false);
            return;
        }
        service.requestLocationUpdatesInternal(LocationRequestUpdateData.create(null, transport, null),
                statusCallback(taskSource, true));
    }

    /** Code 7. */
    public Location getLastLocation() throws RemoteException {
        return service.getLastLocation();
    }

    /** Completes the task with result when the service answers success, else fails it. */
    private static IStatusCallback statusCallback(TaskCompletionSource taskSource, Object result) {
        return new StatusCallbackStub() {
            @Override
            public void onResult(Status status) {
                if (status.isSuccess()) {
                    taskSource.setResult(result);
                } else {
                    taskSource.setException(new RemoteException("Location service answered status " + status.getStatusCode()));
                }
            }
        };
    }

    /** Carries the service's fixes to the registration's current holder. */
    private static final class Transport extends LocationListenerStub {
        final ListenerRegistrationHolder registration;

        Transport(ListenerRegistrationHolder registration) {
            this.registration = registration;
        }

        @Override
        public void onLocationChanged(Location location) {
            ListenerHolder<LocationListener> holder = registration.getListenerHolder();
            holder.post(listener -> listener.onLocationResult(LocationResult.create(Collections.singletonList(location))));
        }
    }
}
