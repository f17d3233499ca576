package location;

import com.google.android.gms.location.LocationRequest;

import java.util.Arrays;
import java.util.List;

/** The location requests whose needs the device's location settings are checked against. */
public final class LocationSettingsConfig {
    public final List<LocationRequest> requests;

    public LocationSettingsConfig(LocationRequest... requests) {
        this.requests = Arrays.asList(requests);
    }
}
