/*
 * Factories that build a new client on every call: a FusedLocationClient behind the
 * FusedLocationProvider interface, and a LocationSettingsClient.
 */
package location;

import android.content.Context;

import app.location.FusedLocationClient;

/** Entry points of the location clients. */
public final class LocationClients {
    private LocationClients() {
    }

    public static FusedLocationProvider getFusedLocationProvider(Context context) {
        return new FusedLocationClient(context);
    }

    public static LocationSettingsClient getSettingsClient(Context context) {
        return new LocationSettingsClient(context);
    }
}
