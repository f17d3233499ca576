/*
 * Drives MainActivity's Flutter method channel the way Dart does, through AppStart.call, and
 * checks each reply along with what the call leaves behind. That includes session preferences, the
 * location and place tables, queued sync work, location-update registrations, notifications and
 * running services. Device events such as GPS positions, settings answers, permission grants and
 * taps are played through AppStart.event. Answers that come after such an event are read from
 * app.replies, and calls native code made into Dart are read from
 * MainActivity.messenger.sentToDart. Every test begins with a fresh launch, which nulls the
 * database singletons and clears the recorded back-end requests, so rows and requests from one
 * test don't reach the next.
 */
package com.dalberix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.dalberix.app.service.AlwaysOnService;
import com.dalberix.app.service.job.SyncDataWorker;
import com.google.android.gms.location.LocationRequest;

import app.location.LocationServiceClient;
import app.location.history.LocationDatabase;
import app.location.history.PlaceDatabaseHelper;
import app.support.PermissionHelper;
import app.support.SessionPrefs;
import io.flutter.plugins.googlemobileads.GoogleMobileAdsPlugin;
import start.AppStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/** The jobs Dart starts through the channel. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Preferences, databases and system-service shadows are all read through this Robolectric
     * application, the same one the activity uses.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    private AppStart app;

    /**
     * Runs before each test: launch resets shared statics, sets the battery to 80 and the
     * data-directory stats, then takes MainActivity through setup().
     */
    @Before
    public void launch() throws Exception {
        app = new AppStart().launch();
    }

    /**
     * Pairs consecutive arguments, so args("userId", "u1", "token", "t1") gives {userId=u1,
     * token=t1}. An odd count throws ArrayIndexOutOfBoundsException on the missing value, and a
     * repeated key keeps its later value.
     */
    private static Map<String, String> args(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * Leaves one unprocessed location row and one place, so a test can tell whether a call empties
     * both tables or keeps them.
     */
    private void storeRowAndPlace() {
        ContentValues row = new ContentValues();
        row.put("PROCESSED", "N");
        LocationDatabase.insertValues(Collections.singletonList(row), context);
        ContentValues place = new ContentValues();
        place.put("ID", "p9");
        PlaceDatabaseHelper.upsertPlaces(Collections.singletonList(place), context);
    }

    @Test
    public void startTrackingSavesTheUserEmptiesTheTablesAndQueuesTheSync() {
        storeRowAndPlace();
        // startTracking answers 0 at once and, unlike refreshBackgroundJobs below, also empties
        // the row and place stored just before.
        assertEquals(0, app.call("startTracking", args("userId", "u1", "token", "t1")));
        assertEquals("u1", SessionPrefs.getUserId(context));
        assertTrue(LocationDatabase.loadUnprocessed(99, context, false).isEmpty());
        assertTrue(PlaceDatabaseHelper.loadPlaces(99, context).isEmpty());
        assertTrue(SyncDataWorker.isSyncRunning(context));
    }

    @Test
    public void refreshBackgroundJobsKeepsTheTables() {
        storeRowAndPlace();
        // Saves the same user and token as startTracking but leaves both tables as they were,
        // while still queuing the sync.
        assertEquals(0, app.call("refreshBackgroundJobs", args("userId", "u1", "token", "t1")));
        assertEquals("t1", SessionPrefs.getToken(context));
        assertEquals(1, LocationDatabase.loadUnprocessed(99, context, false).size());
        assertEquals(1, PlaceDatabaseHelper.loadPlaces(99, context).size());
        assertTrue(SyncDataWorker.isSyncRunning(context));
    }

    @Test
    public void withoutATokenNoSyncIsQueued() {
        // With a user id but no token the session doesn't count as signed in, and no sync work is
        // queued.
        app.call("refreshBackgroundJobs", args("userId", "u1"));
        assertFalse(SessionPrefs.isSignedIn(context));
        assertFalse(SyncDataWorker.isSyncRunning(context));
    }

    @Test
    public void stopTrackingUndoesWhatTrackingSetUp() throws Exception {
        // The always-on service and the one-shot location request each add one registration, which
        // gives the two counted below.
        app.call("startTracking", args("userId", "u1", "token", "t1"));
        app.call("startAlwaysOnService", null);
        app.call("requestLocation", null);
        assertEquals(2, app.locationService.registrations.size());

        // A single call has to undo all of it: the queued sync, the saved session, the always-on
        // flag, both tables and every update registration.
        assertEquals(0, app.call("stopTracking", null));
        assertFalse(SyncDataWorker.isSyncRunning(context));
        assertFalse(SessionPrefs.isSignedIn(context));
        assertEquals(false, app.call("shouldStartAlwaysOnService", null));
        assertFalse(LocationDatabase.hasTable(context));
        assertFalse(PlaceDatabaseHelper.tableExists(context));
        assertTrue(app.locationService.registrations.isEmpty());
    }

    @Test
    public void appEnterBackgroundQueuesTheSyncAndRemovesUpdates() {
        // Saving the user and token directly signs in without startTracking, so appEnterBackground
        // has a session to queue the sync for.
        SessionPrefs.saveUserId("u1", context);
        SessionPrefs.saveToken("t1", context);
        app.call("requestLocation", null);
        assertEquals(0, app.call("appEnterBackground", null));
        assertTrue(SyncDataWorker.isSyncRunning(context));
        assertTrue(app.locationService.registrations.isEmpty());
    }

    @Test
    public void updatePlaceListStoresPlacesAndDistances() {
        // One group holding one place, plus an on-foot distance that is stored as the string "25";
        // the reply of 1 matches the single place stored.
        String response = "{\"message\":\"SUCCESS\",\"groupInfoList\":[{\"placeList\":[{\"id\":\"p1\",\"x\":\"41.5\","
                + "\"y\":\"-2.25\",\"groupId\":\"g1\",\"diameter\":\"200\"}]}],\"userInfo\":{\"minOnFootDistanceInMeter\":\"25\"}}";
        assertEquals(1, app.call("updatePlaceList", args("syncResponse", response)));
        assertEquals("p1", PlaceDatabaseHelper.loadPlaces(99, context).values().iterator().next().get("ID"));
        assertEquals("25", SessionPrefs.getPreferences(context).getString(SessionPrefs.KEY_ON_FOOT_DISTANCE, null));
    }

    @Test
    public void requestLocationSendsTheFixToDart() throws Exception {
        // The reply of 0 comes at once, while the position itself reaches Dart later as a call
        // whose arguments are "lat:lng".
        assertEquals(0, app.call("requestLocation", null));
        // Reported as "41.5:-2.25", and the one-shot request then drops its registration.
        app.event("@fix 41.5 -2.25");
        assertEquals("41.5:-2.25", MainActivity.messenger.sentToDart.get(0).arguments);
        assertTrue("one fix, then the updates are removed", app.locationService.registrations.isEmpty());
    }

    @Test
    public void requestLocationWithoutPlayServicesSendsError() {
        // Resolving the Play services location intent to no component makes the bind fail, and
        // requestLocation then sends "error" to Dart.
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(LocationServiceClient.SERVICE_ACTION).setPackage(LocationServiceClient.SERVICE_PACKAGE), null, null);
        app.call("requestLocation", null);
        assertEquals("error", MainActivity.messenger.sentToDart.get(0).arguments);
    }

    @Test
    public void lastKnownLocationIsEmptyUntilAFix() throws Exception {
        // Before any position the reply is an empty string; afterwards it is the last position as
        // "lat:lng".
        assertEquals("", app.call("getLastKnownLocation", null));
        app.event("@fix 48.25 11.5");
        assertEquals("48.25:11.5", app.call("getLastKnownLocation", null));
    }

    @Test
    public void locationServiceStateAndSettingsScreen() throws Exception {
        // While location is on, both calls answer true at once.
        assertEquals(true, app.call("checkLocationService", null));
        assertEquals(true, app.call("enableLocationService", null));
        app.event("@location off");
        assertEquals(false, app.call("checkLocationService", null));

        // With location off, enableLocationService starts an intent sender for a result and
        // answers only when that result arrives.
        assertNull("answered once the settings screen is", app.call("enableLocationService", null));
        assertEquals(11223344, shadowOf(app.activity()).getLastIntentSenderRequest().requestCode);
        // The "@settings" event returns a result under the request code the activity last used,
        // with ok mapped to true and cancel to false.
        app.event("@settings ok");
        assertEquals(true, app.replies.get(app.replies.size() - 1));
        app.call("enableLocationService", null);
        app.event("@settings cancel");
        assertEquals(false, app.replies.get(app.replies.size() - 1));
        // A result under any other request code, here 1, adds no reply, so each pending call is
        // answered once.
        int answered = app.replies.size();
        app.activity().onActivityResult(1, Activity.RESULT_OK, null);
        assertEquals("a later activity result answers nothing", answered, app.replies.size());
    }

    @Test
    public void permissionStatuses() throws Exception {
        // Fine location isn't granted and no rationale is set, which reads as denied.
        assertEquals(PermissionHelper.STATUS_DENIED, app.call("checkPermission", null));
        // The grant event grants what was last asked for and delivers the result under
        // PermissionHelper.REQUEST_CODE, which answers this pending call.
        assertNull("answered once the user has chosen", app.call("requestPermission", null));
        app.event("@grant");
        assertEquals(PermissionHelper.STATUS_GRANTED, app.replies.get(app.replies.size() - 1));
        assertEquals(PermissionHelper.STATUS_GRANTED, app.call("checkPermission", null));
        // Once the permission is granted, requestPermission answers at once instead of waiting.
        assertEquals(PermissionHelper.STATUS_GRANTED, app.call("requestPermission", null));
        // These checks answer integers; the activity check moves from 2 to 1 once
        // ACTIVITY_RECOGNITION is granted.
        assertEquals(1, app.call("checkLocationPermission", null));
        assertEquals(2, app.call("checkNotificationPermission", null));
        assertEquals(2, app.call("checkActivityPermission", null));
        shadowOf(context).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        assertEquals(1, app.call("checkActivityPermission", null));
    }

    @Test
    public void aDeniedPermissionTheSystemWouldExplainReadsAsRationale() {
        // A denied permission the system would explain reads as rationale rather than denied.
        shadowOf(context.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.ACCESS_FINE_LOCATION, true);
        assertEquals(PermissionHelper.STATUS_RATIONALE, app.call("checkPermission", null));
    }

    @Test
    public void deviceStatus() {
        // Replaces launch's stats with 500000 available blocks. At Robolectric's 4096-byte block
        // size that is 2048000000 bytes, which at 10^9 bytes per GB rounds to "2.05".
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 500000, 500000);
        // 80 is the battery capacity set by launch.
        assertEquals(80, app.call("getBatteryLevel", null));
        assertEquals("2.05", app.call("getFreeSpaceInGB", null));
        // The Robolectric clock doesn't move during the call, so the reply matches elapsedRealtime
        // read afterwards.
        assertEquals(SystemClock.elapsedRealtime(), app.call("getDeviceUptime", null));
    }

    @Test
    public void batteryOptimisation() {
        // The app isn't exempt by default; opening the settings answers true and starts the
        // request action checked next.
        assertEquals(false, app.call("isIgnoringBatteryOptimizations", null));
        assertEquals(true, app.call("openBatteryOptimizationSettings", null));
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                shadowOf(app.activity()).getNextStartedActivity().getAction());
        // Once PowerManager reports the package as exempt, the check answers true.
        shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(context.getPackageName(), true);
        assertEquals(true, app.call("isIgnoringBatteryOptimizations", null));
    }

    @Test
    public void localNotificationAndItsTap() throws Exception {
        // Title and description are both given, so a notification is posted and a configuration
        // time is recorded.
        assertEquals(0, app.call("showLocalNotification", args("title", "Hi", "description", "There", "configNotification", "1")));
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Hi", shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.title"));
        assertTrue(SessionPrefs.getLocalNotificationConfigTime(context) > 0);

        app.call("startTracking", args("userId", "u1", "token", "t1"));
        // The tap arrives as a new intent carrying user_id. The first read returns it and the
        // second returns "", so each tap is handed to Dart once.
        app.event("@tap u2");
        assertEquals("u2", app.call("getNotificationTapInfo", null));
        assertEquals("", app.call("getNotificationTapInfo", null));
    }

    @Test
    public void aNotificationNeedsTitleAndDescription() {
        // Without a description nothing is posted, and the configuration time stays 0.
        app.call("showLocalNotification", args("title", "Hi"));
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertEquals(0L, SessionPrefs.getLocalNotificationConfigTime(context));
    }

    @Test
    public void adsConsentDeniedOnlyWhenGdprAppliesWithoutConsent() {
        // With no IAB TCF keys stored the reply is 0. It turns to 1 only while gdprApplies is 1
        // and the vendor consent string is "0", and back to 0 with "0101".
        assertEquals(0, app.call("adsConsentDenied", null));
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("IABTCF_gdprApplies", 1).putString("IABTCF_VendorConsents", "0").apply();
        assertEquals(1, app.call("adsConsentDenied", null));
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("IABTCF_VendorConsents", "0101").apply();
        assertEquals(0, app.call("adsConsentDenied", null));
    }

    @Test
    public void alwaysOnServiceRecordsFixesSpacedByTheSavedDistance() throws Exception {
        // The on-foot distance of 40 becomes the smallest displacement of the always-on service's
        // location request, as checked below.
        assertEquals(0, app.call("saveMinLocationUpdateDistance", args("onFootDistance", "40", "onVehicleDistance", "300")));
        // The reply of 1 sets the always-on flag, and settle then creates and starts
        // AlwaysOnService in app.services.
        assertEquals(1, app.call("startAlwaysOnService", null));
        assertEquals(true, app.call("shouldStartAlwaysOnService", null));
        assertTrue(app.services.containsKey(AlwaysOnService.class.getName()));
        LocationRequest request = app.locationService.registrations.values().iterator().next();
        assertEquals(40F, request.smallestDisplacementMeters, 0F);
        // The service saves each position it receives, so the saved latitude becomes 41.5.
        app.event("@fix 41.5 -2.25");
        assertEquals(41.5, SessionPrefs.getSavedLocation(context).getLatitude(), 0);

        // Stopping clears the flag, and settle destroys the service and removes it from the map.
        assertEquals(1, app.call("stopAlwaysOnService", null));
        assertEquals(false, app.call("shouldStartAlwaysOnService", null));
        assertTrue(app.services.isEmpty());
    }

    @Test
    public void destroyingTheActivityUnregistersTheAdFactory() throws Exception {
        // Registers a "listTile" native ad factory for the activity's engine so the destroy event
        // can be seen to empty that set.
        GoogleMobileAdsPlugin.NATIVE_AD_FACTORIES.put(app.activity().getFlutterEngine(), new HashSet<>(Collections.singleton("listTile")));
        app.event("@destroy");
        assertTrue(GoogleMobileAdsPlugin.NATIVE_AD_FACTORIES.values().iterator().next().isEmpty());
    }
}
