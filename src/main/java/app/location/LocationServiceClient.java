package app.location;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.e_2;
import com.google.android.gms.common.api.internal.g_2;
import com.google.android.gms.common.api.internal.j_2;
import com.google.android.gms.common.api.internal.m_2;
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
public final class LocationServiceClient implements c5.a_2.f_2 {
    public static final String SERVICE_ACTION = "com.google.android.gms.location.internal.GoogleLocationManagerService.START";
    public static final String SERVICE_PACKAGE = "com.google.android.gms";

    private final Context context;
    private final e_2 connectionCallbacks;
    private final m_2 connectionFailedListener;
    private final Map<j_2.a_2, Transport> transports = new HashMap<>();
    private GoogleLocationManagerService service;

    public LocationServiceClient(Context context, Looper looper, d5.e_2 clientSettings, e_2 connectionCallbacks,
            m_2 connectionFailedListener) {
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
        j_2 holder = registration.getListenerHolder();
        Transport transport;
        synchronized (transports) {
            transport = transports.get(holder.b());
            if (transport == null) {
                transport = new Transport(registration);
                transports.put(holder.b(), transport);
            } else {
                transport.registration.setListenerHolder(holder);
            }
        }
        service.requestLocationUpdates(LocationRequestUpdateData.create(null, transport, null), request,
                statusCallback(taskSource, null));
    }

    /** Code 89: removes the transport of the key. */
    public void execute(j_2.a_2 key, boolean registered, TaskCompletionSource taskSource) throws RemoteException {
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
    private static g_2 statusCallback(TaskCompletionSource taskSource, Object result) {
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
            j_2<LocationListener> holder = registration.getListenerHolder();
            holder.post(listener -> listener.onLocationResult(LocationResult.create(Collections.singletonList(location))));
        }
    }
}
