package app.activity;

import android.content.ContentValues;
import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import app.location.history.LocationDatabase;
import app.location.history.PlaceDatabaseHelper;
import app.support.SessionPrefs;

import location.FusedLocationProvider;
import location.LocationClients;
import location.LocationUpdateCallback;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class LocationRequests {
    /** PLACE_TRANSITION values, as geofence transitions number them. */
    public static final String ENTER = "1";
    public static final String EXIT = "2";

    private LocationRequests() {
    }

    /** Asks for one fix and records it. */
    public static void setupSingleLocationUpdate(Context context) {
        FusedLocationProvider client = LocationClients.getFusedLocationProvider(context);
        LocationRequest request = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(10000L);
        client.requestLocationUpdates(request, new LocationUpdateCallback() {
            @Override
            public void onLocationResult(LocationResult result) {
                client.removeLocationUpdates(this);
                recordLocation(context, result.getLastLocation());
            }
        }, Looper.getMainLooper());
    }

    /**
     * Saves the fix, adds it as a route point while a trip other than standing still is under way,
     * and flags each stored place it entered or left for LocationDataWorker.notifyMembers.
     */
    public static void recordLocation(Context context, Location location) {
        SessionPrefs.saveLocation(location, context);
        String activity = ActivityTracker.currentActivity;
        if (activity != null && !"STILL".equals(activity)) {
            ContentValues point = new ContentValues();
            point.put("X", location.getLatitude());
            point.put("Y", location.getLongitude());
            point.put("SPEED", location.getSpeed());
            point.put("ALTITUDE", location.getAltitude());
            point.put("ACTIVITY_TYPE", activity);
            point.put("PROCESSED", "N");
            point.put("BEARING", location.getBearing());
            point.put("DEVICE_STATUS", "");
            point.put("TIMESTAMP", System.currentTimeMillis());
            LocationDatabase.insertValues(Collections.singletonList(point), context);
        }

        Map<String, Map<String, String>> transitions = new HashMap<>();
        for (Map<String, String> place : PlaceDatabaseHelper.loadPlaces(Integer.MAX_VALUE, context).values()) {
            float[] meters = new float[1];
            Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                    Double.parseDouble(place.get("X")), Double.parseDouble(place.get("Y")), meters);
            boolean inside = meters[0] <= Float.parseFloat(place.get("DIAMETER")) / 2;
            if (inside != ENTER.equals(place.get("PLACE_TRANSITION"))) {
                Map<String, String> state = new HashMap<>();
                state.put("PLACE_TRANSITION", inside ? ENTER : EXIT);
                state.put("NOTIFY", "Y");
                transitions.put(place.get("ID"), state);
            }
        }
        if (!transitions.isEmpty()) {
            PlaceDatabaseHelper.updatePlaceStates(transitions, context);
        }
    }
}
