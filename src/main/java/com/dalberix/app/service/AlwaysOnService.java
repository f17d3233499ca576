/*
 * Keeps high-accuracy fused location updates running in a foreground service and records the last
 * location of each result through LocationRequests.recordLocation. startAlwaysOn and stopAlwaysOn
 * save the always-on flag and start or stop the service; the first start command registers the
 * request, and onDestroy removes it with the same callback.
 */
package com.dalberix.app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;

import com.dalberix.app.R;
import com.google.android.gms.location.LocationRequest;

import app.activity.ActivityTracker;
import app.activity.LocationRequests;
import app.support.NotificationHelper;
import app.support.SessionPrefs;

import location.FusedLocationProvider;
import location.LocationClients;
import location.LocationUpdateCallback;

/**
 * Foreground service that records continuous fixes, spaced by the saved in-vehicle distance while
 * driving and by the on-foot distance otherwise.
 */
public class AlwaysOnService extends Service {
    /**
     * Null until the first start command; onDestroy removes updates only when it was set.
     */
    private FusedLocationProvider locationClient;
    private final LocationUpdateCallback callback = result -> LocationRequests.recordLocation(this, result.getLastLocation());

    public static void startAlwaysOn(Context context) {
        SessionPrefs.getPreferences(context).edit().putBoolean(SessionPrefs.KEY_ALWAYS_ON, true).apply();
        Intent intent = new Intent(context, AlwaysOnService.class);
        // From API 26 a background start must be a foreground start, which onStartCommand answers
        // with startForeground.
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void stopAlwaysOn(Context context) {
        SessionPrefs.getPreferences(context).edit().putBoolean(SessionPrefs.KEY_ALWAYS_ON, false).apply();
        context.stopService(new Intent(context, AlwaysOnService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(1, NotificationHelper.build(this, getString(R.string.app_name), getString(R.string.tracking_text)));
        // Later start commands only refresh the notification, so one request stays registered; its
        // displacement is read only here.
        if (locationClient == null) {
            locationClient = LocationClients.getFusedLocationProvider(this);
            // Every 10 s, at most every 5 s, and only after moving distanceMeters.
            LocationRequest request = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(10000L)
                    .setFastestInterval(5000L)
                    .setSmallestDisplacement(distanceMeters());
            locationClient.requestLocationUpdates(request, callback, Looper.getMainLooper());
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (locationClient != null) {
            locationClient.removeLocationUpdates(callback);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private float distanceMeters() {
        // A null activity picks the on-foot key. The value is stored as text: "25" gives 25
        // metres, while a missing or unparsable value gives 0, which sets no distance threshold.
        String key = "IN_VEHICLE".equals(ActivityTracker.currentActivity)
                ? SessionPrefs.KEY_ON_VEHICLE_DISTANCE : SessionPrefs.KEY_ON_FOOT_DISTANCE;
        try {
            return Float.parseFloat(SessionPrefs.getPreferences(this).getString(key, "0"));
        } catch (NumberFormatException e) {
            return 0F;
        }
    }
}
