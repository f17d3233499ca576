package app.support;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.location.LocationRequest;

import location.LocationSettingsConfig;

public final class LocationHelper {
    private LocationHelper() {
    }

    /** On when the GPS or the network provider is. */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /** The settings a high-accuracy request needs. */
    public static LocationSettingsConfig createLocationSettingsRequest() {
        return new LocationSettingsConfig(LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY));
    }
}
