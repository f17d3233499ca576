package location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import errors.ResolvableError;

/** Checks the device's location settings against location requests. */
public final class LocationSettingsClient {
    private final Context context;

    LocationSettingsClient(Context context) {
        this.context = context;
    }

    /**
     * Succeeds when location is on with the provider each request needs (GPS for high accuracy),
     * else fails with a ResolvableError whose resolution opens the location settings screen.
     */
    public Task<Void> checkLocationSettings(LocationSettingsConfig config) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean met = manager.isLocationEnabled();
        for (LocationRequest request : config.requests) {
            String provider = request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY
                    ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            met = met && manager.isProviderEnabled(provider);
        }
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        if (met) {
            source.setResult(null);
        } else {
            Intent settings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            source.setException(new ResolvableError(CommonStatusCodes.RESOLUTION_REQUIRED,
                    PendingIntent.getActivity(context, 0, settings, PendingIntent.FLAG_IMMUTABLE)));
        }
        return source.getTask();
    }
}
