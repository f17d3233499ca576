package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;

import app.location.LocationRequestUpdateData;
import app.location.LocationServiceClient;
import app.location.ParcelUtils;
import app.transition.LocationListenerInterface;
import app.transition.LocationListenerStub;
import app.transition.StatusCallbackStub;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Google Play services' location service (host, plain stand-in, test side). It reads
 * the calls as GoogleLocationManagerProxy writes them (88 add, 89 remove, 7 last location), takes
 * fixes from the platform LocationManager's GPS provider and sends each to every registered
 * transport.
 */
public final class PlayServicesLocationService extends Binder {
    /** Each registered transport with its request. */
    public final Map<IBinder, LocationRequest> registrations = new LinkedHashMap<>();
    private final Map<IBinder, LocationListener> platformListeners = new LinkedHashMap<>();
    private final LocationManager locationManager;

    private PlayServicesLocationService(Context context) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Binds a new service for Play services' location intent, as an installed Play services would be. */
    public static PlayServicesLocationService install(Application application) {
        PlayServicesLocationService service = new PlayServicesLocationService(application);
        Intent intent = new Intent(LocationServiceClient.SERVICE_ACTION).setPackage(LocationServiceClient.SERVICE_PACKAGE);
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(LocationServiceClient.SERVICE_PACKAGE, "GoogleLocationManagerService"), service);
        return service;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == 7) {
            reply.writeNoException();
            ParcelUtils.writeParcelable(reply, locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
            return true;
        }
        if (code != 88 && code != 89) {
            return super.onTransact(code, data, reply, flags);
        }
        LocationRequestUpdateData update = ParcelUtils.readParcelable(data, LocationRequestUpdateData.CREATOR);
        LocationRequest request = code == 88 ? ParcelUtils.readParcelable(data, LocationRequest.CREATOR) : null;
        IBinder statusCallback = data.readStrongBinder();
        ParcelUtils.enforceFullyRead(data);
        remove(update.callbackBinder);
        if (code == 88) {
            add(update.callbackBinder, request);
        }
        StatusCallbackStub.asInterface(statusCallback).onResult(new Status(0));
        return true;
    }

    private void add(IBinder transport, LocationRequest request) {
        LocationListenerInterface listener = LocationListenerStub.asInterface(transport);
        LocationListener platformListener = location -> {
            try {
                listener.onLocationChanged(location);
            } catch (RemoteException e) {
                remove(transport);
            }
        };
        registrations.put(transport, request);
        platformListeners.put(transport, platformListener);
        // Only the GPS provider is used, and the request's interval and priority are ignored, with
        // fixes asked for as often as the provider gives them; Play services honours the request's
        // interval and fuses several sources.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L,
                request.smallestDisplacementMeters, platformListener, Looper.getMainLooper());
    }

    private void remove(IBinder transport) {
        registrations.remove(transport);
        LocationListener platformListener = platformListeners.remove(transport);
        if (platformListener != null) {
            locationManager.removeUpdates(platformListener);
        }
    }
}
