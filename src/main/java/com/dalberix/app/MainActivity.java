/*
 * Bridges a Flutter UI to native Android location tracking, permission checks, device status and
 * local storage over one method channel. configureFlutterEngine creates the channel and routes
 * every incoming call to handleMethodCall, which matches the method name and answers through the
 * Result, either at once or later. Permission requests and location-settings dialogs park their
 * Result in static fields, which onRequestPermissionsResult and onActivityResult answer and then
 * clear. Location fixes go through a shared fused provider and callback: each result is saved,
 * pushed back to Dart as a "locationResult" call in "lat:lng" form, and then updates are removed.
 * Starting tracking recreates the location and place tables, and stopping tracking drops them
 * along with session data.
 */
package com.dalberix.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;

import errors.ResolvableError;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.dalberix.app.service.AlwaysOnService;
import com.dalberix.app.service.job.LocationDataWorker;
import com.dalberix.app.service.job.SyncDataWorker;

import androidx.core.content.ContextCompat;

import app.location.history.LocationDatabase;
import app.location.history.PlaceDatabaseHelper;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.googlemobileads.GoogleMobileAdsPlugin;

import app.support.DeviceStatus;
import app.support.LocationHelper;
import app.support.NotificationHelper;
import app.support.PermissionHelper;
import app.support.SessionPrefs;

import java.util.Map;

import location.FusedLocationProvider;
import location.LocationClients;
import location.LocationSettingsConfig;
import location.LocationUpdateCallback;

public class MainActivity extends FlutterActivity {
    /**
     * Set in configureFlutterEngine and read by the location callbacks to push results to Dart;
     * those readers check it for null because it may not be set yet.
     */
    public static MethodChannel channel;
    public static final String TAG = MainActivity.class.getCanonicalName();
    /**
     * Holds the Result of a requestPermission call while the system dialog is open;
     * onRequestPermissionsResult answers it and sets it back to null so it is replied to once.
     */
    public static MethodChannel.Result pendingPermissionResult;
    /**
     * Holds the Result of enableLocationService until the settings check fails or the resolution
     * dialog returns through onActivityResult; each branch that answers it also clears it.
     */
    public static MethodChannel.Result pendingLocationSettingsResult;
    public static BinaryMessenger messenger;
    /**
     * Built lazily by initLocationCallback and then reused; removeLocationUpdates does nothing
     * unless both this and the provider are non-null.
     */
    public LocationUpdateCallback locationCallback = null;
    /**
     * Created lazily from the application context by either getLastKnownLocation or
     * initLocationCallback, whichever runs first.
     */
    public FusedLocationProvider fusedLocationClient = null;
    public MainActivity() {
    }

    /**
     * After the superclass cleanup, drops the native ad factory registered under the "listTile"
     * key so it does not outlive the engine.
     */
    @Override
    public void cleanUpFlutterEngine(FlutterEngine flutterEngine) {
        super.cleanUpFlutterEngine(flutterEngine);
        GoogleMobileAdsPlugin.unregisterNativeAdFactory(flutterEngine, "listTile");
    }

    /**
     * Dispatches on call.method through a chain of independent if blocks; most blocks do not
     * return, so control falls through the later name checks, which do not match again. The
     * requestPermission and enableLocationService blocks may hand the answer to a lifecycle
     * callback instead of replying here.
     */
    private final void handleMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("startTracking".equals(call.method)) {
            Object arguments = call.arguments;
            // Only a map argument reaches startTracking, whose integer result (always 0) is the
            // reply.
            if (arguments instanceof Map) {
                int trackingResult = this.startTracking((Map)arguments);
                result.success(trackingResult);
            }
        }

        if ("adsConsentDenied".equals(call.method)) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
            // Reads the IAB TCF values kept in the default shared preferences; a missing
            // gdprApplies key gives -1, so gdprApplies is true only when the stored flag is
            // exactly 1.
            String vendorConsents = preferences.getString("IABTCF_VendorConsents", "");
            boolean gdprApplies = 1 == preferences.getInt("IABTCF_gdprApplies", -1);
            // Replies 1 only when GDPR applies and the vendor consent string is exactly "0"; an
            // empty or missing string, or any other value, replies 0.
            if (gdprApplies && "0".equals(vendorConsents)) {
                result.success(1);
                return;
            }

            result.success(0);
            return;
        }

        if ("stopTracking".equals(call.method)) {
            int stopResult = this.stopTracking();
            result.success(stopResult);
        }

        if ("sendPendingData".equals(call.method)) {
            // Only schedules the upload worker and replies 0 at once, without waiting for the work
            // to run.
            LocationDataWorker.scheduleLocationWork(this.getApplicationContext());
            result.success(0);
        }

        if ("getBatteryLevel".equals(call.method)) {
            result.success(DeviceStatus.getBatteryLevel(this.getApplicationContext()));
        }

        if ("getFirebaseToken".equals(call.method)) {
            result.success(SessionPrefs.getFirebaseUserToken(this, this.getApplicationContext()));
        }

        if ("showLocalNotification".equals(call.method)) {
            // The arguments are cast to a map of strings; showLocalNotification always returns 0,
            // so that is the reply.
            result.success(this.showLocalNotification((Map)call.arguments));
        }

        if ("refreshBackgroundJobs".equals(call.method)) {
            int refreshResult = this.refreshBackgroundJobs((Map)call.arguments);
            result.success(refreshResult);
        }

        if ("getFreeSpaceInGB".equals(call.method)) {
            String freeSpace = DeviceStatus.getFreeSpaceGb();
            result.success(freeSpace);
        }

        if ("requestPermission".equals(call.method)) {
            // Stored before the request starts so that a later onRequestPermissionsResult has a
            // Result to answer.
            pendingPermissionResult = result;
            // When the system asks the user, onRequestPermissionsResult answers with their choice.
            if (!PermissionHelper.requestPermissions(this)) {
                // requestPermissions returned false, so no dialog is pending; the call is answered
                // as granted right away and the pending slot is cleared.
                result.success(PermissionHelper.STATUS_GRANTED);
                pendingPermissionResult = null;
            }
        }

        if ("checkPermission".equals(call.method)) {
            int permissionState = PermissionHelper.getLocationPermissionState(this);
            result.success(permissionState);
        }

        String tapInfo;
        if ("getNotificationTapInfo".equals(call.method)) {
            // The tap info is consumed: once read and found non-empty it is overwritten with an
            // empty string, so the next call returns empty until a new tap is recorded.
            tapInfo = SessionPrefs.getNotificationTapInfo(this.getApplicationContext());
            if (!tapInfo.isEmpty()) {
                SessionPrefs.saveNotificationTapInfo("", this.getApplicationContext());
            }

            result.success(tapInfo);
        }

        int status;
        if ("checkLocationPermission".equals(call.method)) {
            Context context = this.getApplicationContext();
            int fineLocation = ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION");
            int backgroundLocation;
            // Background location became a separate runtime permission at API 29. Earlier versions
            // treat it as granted.
            if (Build.VERSION.SDK_INT >= 29) {
                backgroundLocation = ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_BACKGROUND_LOCATION");
            } else {
                backgroundLocation = PackageManager.PERMISSION_GRANTED;
            }

            // Granted means fine and background location are both granted. Denied covers any other
            // combination.
            if (fineLocation == PackageManager.PERMISSION_GRANTED
                    && backgroundLocation == PackageManager.PERMISSION_GRANTED) {
                status = PermissionHelper.STATUS_GRANTED;
            } else {
                status = PermissionHelper.STATUS_DENIED;
            }

            result.success(status);
        }

        int permission;
        if ("checkNotificationPermission".equals(call.method)) {
            Context context = this.getApplicationContext();
            // Notification posting became a runtime permission at API 33; on older versions it
            // counts as granted.
            if (Build.VERSION.SDK_INT >= 33) {
                permission = ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS");
            } else {
                permission = PackageManager.PERMISSION_GRANTED;
            }

            status = permission == PackageManager.PERMISSION_GRANTED
                    ? PermissionHelper.STATUS_GRANTED : PermissionHelper.STATUS_DENIED;
            result.success(status);
        }

        if ("checkActivityPermission".equals(call.method)) {
            Context context = this.getApplicationContext();
            // Activity recognition is checked as a runtime permission from API 29; on older
            // versions it counts as granted.
            if (Build.VERSION.SDK_INT >= 29) {
                permission = ContextCompat.checkSelfPermission(context, "android.permission.ACTIVITY_RECOGNITION");
            } else {
                permission = PackageManager.PERMISSION_GRANTED;
            }

            status = permission == PackageManager.PERMISSION_GRANTED
                    ? PermissionHelper.STATUS_GRANTED : PermissionHelper.STATUS_DENIED;
            result.success(status);
        }

        if ("checkLocationService".equals(call.method)) {
            // Below API 23 the reply is the integer STATUS_GRANTED; from API 23 on it is the
            // boolean from LocationHelper.
            if (Build.VERSION.SDK_INT < 23) {
                result.success(PermissionHelper.STATUS_GRANTED);
                return;
            }

            boolean locationEnabled = LocationHelper.isLocationEnabled(this);
            result.success(locationEnabled);
        }

        if ("enableLocationService".equals(call.method)) {
            // Location is already on, so the call replies true without showing any dialog.
            if (LocationHelper.isLocationEnabled(this)) {
                result.success(true);
                return;
            }

            // The Result is parked before the settings check so that the failure listener or
            // onActivityResult can answer it later.
            pendingLocationSettingsResult = result;
            this.requestLocationSettings();
        }

        if ("appEnterBackground".equals(call.method)) {
            // Starts a sync if signed in and stops any running location updates when the UI goes
            // to the background.
            this.handleAppEnterBackground();
            result.success(0);
            return;
        }

        if ("saveMinLocationUpdateDistance".equals(call.method)) {
            try {
                // Each distance is optional and saved only when its key is present; a missing key
                // leaves the stored value alone. A non-map argument or a non-string value throws,
                // is logged, and the call still replies 0.
                if (((Map)call.arguments).containsKey("onFootDistance")) {
                    String distance = (String)((Map)call.arguments).get("onFootDistance");
                    SessionPrefs.saveOnFootDistance(distance, this.getApplicationContext());
                }

                if (((Map)call.arguments).containsKey("onVehicleDistance")) {
                    String vehicleDistance = (String)((Map)call.arguments).get("onVehicleDistance");
                    SessionPrefs.saveOnVehicleDistance(vehicleDistance, this.getApplicationContext());
                }
            } catch (Exception e) {
                Log.e(TAG, "Error: ", e);
            }

            result.success(0);
            return;
        }

        if ("openBatteryOptimizationSettings".equals(call.method)) {
            // The battery-optimization exemption exists only from API 23; older versions reply
            // false here, and isIgnoringBatteryOptimizations replies true below.
            if (Build.VERSION.SDK_INT >= 23) {
                boolean opened = DeviceStatus.requestIgnoreBatteryOptimizations(this);
                result.success(opened);
            } else {
                result.success(false);
            }
            return;
        }

        if ("isIgnoringBatteryOptimizations".equals(call.method)) {
            if (Build.VERSION.SDK_INT >= 23) {
                boolean ignoring = DeviceStatus.isIgnoringBatteryOptimizations(this.getApplicationContext());
                result.success(ignoring);
            } else {
                result.success(true);
            }
        }

        if ("requestLocation".equals(call.method)) {
            // requestLocation returns 0 at once; the fix itself reaches Dart later as a
            // locationResult call.
            status = this.requestLocation();
            result.success(status);
        }

        if ("getDeviceUptime".equals(call.method)) {
            // Milliseconds since boot, counting time spent in deep sleep.
            long uptime = SystemClock.elapsedRealtime();
            result.success(uptime);
        }

        if ("updatePlaceList".equals(call.method)) {
            // Hands the syncResponse entry to the sync worker; the reply is 1 whether or not that
            // key was present.
            this.syncDataFromResponse((Map)call.arguments);
            result.success(1);
        }

        if ("startAlwaysOnService".equals(call.method)) {
            AlwaysOnService.startAlwaysOn(this.getApplicationContext());
            result.success(1);
        }

        if ("stopAlwaysOnService".equals(call.method)) {
            AlwaysOnService.stopAlwaysOn(this.getApplicationContext());
            result.success(1);
        }

        if ("shouldStartAlwaysOnService".equals(call.method)) {
            boolean shouldStart = SessionPrefs.shouldRunAlwaysOnService(this.getApplicationContext());
            result.success(shouldStart);
        }

        if ("getLastKnownLocation".equals(call.method)) {
            // Creates the shared provider lazily; if that still yields null, the caller gets an
            // empty string.
            if (this.fusedLocationClient == null) {
                this.fusedLocationClient = LocationClients.getFusedLocationProvider(this.getApplicationContext());
            }

            FusedLocationProvider locationClient = this.fusedLocationClient;
            if (locationClient == null) {
                result.success("");
            } else {
                // Replies with one "lat:lng" string, for example "52.5:13.4" for a fix at those
                // coordinates; both a missing fix and a failed lookup reply an empty string.
                locationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            String latitude = String.valueOf(location.getLatitude());
                            String coordinates = latitude + ":" + location.getLongitude();
                            result.success(coordinates);
                        } else {
                            result.success("");
                        }

                    }
                }).addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        result.success("");
                    }
                });
            }
        }

    }

    /**
     * Both steps share one try block, so an exception while starting the sync skips removing the
     * updates and is only logged.
     */
    public final void handleAppEnterBackground() {
        try {
            Context context = this.getApplicationContext();
            SessionPrefs.startSyncIfSignedIn(context);
            this.removeLocationUpdates();
        } catch (Exception e) {
            Log.e(TAG, "Error: ", e);
        }

    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        BinaryMessenger binaryMessenger = flutterEngine.getDartExecutor().getBinaryMessenger();
        messenger = binaryMessenger;
        // The channel name must match the one the Dart side opens, or its calls never reach this
        // handler.
        String channelName = "com.dalberix.app/flutter-channel";
        channel = new MethodChannel(binaryMessenger, channelName);
        SessionPrefs.shouldRunAlwaysOnService(this.getApplicationContext());
        MethodChannel.MethodCallHandler handler = new MethodChannel.MethodCallHandler() {
            @Override
            public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
                handleMethodCall(call, result);
            }
        };
        channel.setMethodCallHandler(handler);

    }

    /**
     * Does nothing until both the provider and the callback exist; any exception from the provider
     * is logged and swallowed, so the teardown paths that call this keep going.
     */
    public final void removeLocationUpdates() {
        try {
            if (this.fusedLocationClient != null && this.locationCallback != null) {
                this.fusedLocationClient.removeLocationUpdates(this.locationCallback);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error: ", e);
        }

    }

    /**
     * Asks the settings client whether the current device settings meet the request built by
     * LocationHelper. Only the failure path is listened for: it answers
     * pendingLocationSettingsResult with false, unless the user can fix the settings in a dialog.
     */
    public final void requestLocationSettings() {
        LocationSettingsConfig settingsRequest = LocationHelper.createLocationSettingsRequest();
        Task task = LocationClients.getSettingsClient(this).checkLocationSettings(settingsRequest);
        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                if (exception instanceof ResolvableError) {
                    ResolvableError resolvable = (ResolvableError)exception;
                    int errorCode = resolvable.getStatusCode();
                    // 6: the user can resolve it in a dialog; 8502: the settings cannot be changed
                    switch(errorCode) {
                        case CommonStatusCodes.RESOLUTION_REQUIRED:
                            {
                                try {
                                    // This request code must match the one onActivityResult
                                    // compares against; any other code makes the dialog's outcome
                                    // reply false.
                                    int resolutionRequestCode = 11223344;
                                    resolvable.startResolutionForResult(getActivity(), resolutionRequestCode);
                                } catch (IntentSender.SendIntentException e) {
                                    pendingLocationSettingsResult.success(false);
                                    pendingLocationSettingsResult = null;
                                }
                                break;
                            }
                        case 8502:
                            {
                                pendingLocationSettingsResult.success(false);
                                pendingLocationSettingsResult = null;
                                break;
                            }
                        default:
                            {
                                break;
                            }
                    }
                } else {
                    // A failure that is not a ResolvableError cannot be fixed by a dialog, so the
                    // pending call gets false.
                    pendingLocationSettingsResult.success(false);
                    pendingLocationSettingsResult = null;
                }

            }
        });
    }

    /**
     * Clears any running updates first, then lazily builds the provider and a single callback kept
     * for the activity's lifetime; later calls reuse that callback.
     */
    public final void initLocationCallback() {
        this.removeLocationUpdates();
        if (this.fusedLocationClient == null) {
            this.fusedLocationClient = LocationClients.getFusedLocationProvider(this.getApplicationContext());
        }

        if (this.locationCallback == null) {
            this.locationCallback = new LocationUpdateCallback() {
                @Override
                public void onLocationResult(LocationResult result) {
                    // Stays "error" unless the coordinates are read, so if saving or reading the
                    // fix throws, Dart still receives a locationResult call carrying "error".
                    String data = "error";

                    try {
                        SessionPrefs.saveLocation(result.getLastLocation(), getApplicationContext());
                        String latitude = String.valueOf(result.getLastLocation().getLatitude());
                        // For example, latitude 48.85 and longitude 2.35 give "48.85:2.35".
                        data = latitude + ":" + result.getLastLocation().getLongitude();
                        MethodChannel methodChannel = MainActivity.channel;
                        if (methodChannel != null) {
                            methodChannel.invokeMethod("locationResult", data, null);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Error: ", e);
                        MethodChannel methodChannel = MainActivity.channel;
                        if (methodChannel != null) {
                            methodChannel.invokeMethod("locationResult", data, null);
                        }
                    } finally {
                        // The finally block makes each request a one-shot fix: updates stop after
                        // the first result, whether or not it was handled cleanly.
                        removeLocationUpdates();
                    }
                }
            };
        }

    }

    /**
     * Saves the optional userId and token, starts sync if signed in, and makes sure both tables
     * exist. Unlike startTracking it does not drop the tables, so stored rows survive. Errors are
     * logged, and the return is always 0.
     */
    public final int refreshBackgroundJobs(Map<String, String> args) {
        try {
            if (args.containsKey("userId")) {
                SessionPrefs.saveUserId(args.get("userId"), this.getApplicationContext());
            }

            if (args.containsKey("token")) {
                SessionPrefs.saveToken(args.get("token"), this.getApplicationContext());
            }

            SessionPrefs.startSyncIfSignedIn(this.getApplicationContext());
            LocationDatabase.createTable(this.getApplicationContext());
            PlaceDatabaseHelper.createPlacesTable(this.getApplicationContext());
        } catch (Exception e) {
            Log.e(TAG, "Error: ", e);
        }

        return 0;
    }

    @SuppressLint({"MissingPermission"})
    public int requestLocation() {
        // Prepares a fresh callback before requesting; if the request throws, it is tried once
        // more.
        this.initLocationCallback();

        try {
            this.requestLocationUpdates();
        } catch (Exception e) {
            Log.e(TAG, "Error: ", e);
            this.requestLocationUpdates();
        }

        return 0;
    }

    @SuppressLint({"MissingPermission"})
    public final void requestLocationUpdates() {
        try {
            // High accuracy with a 25 s interval and a 1 s fastest interval; a smallest
            // displacement of zero means no minimum movement is needed. Because the callback
            // removes updates after its first result, one fix is delivered per request.
            LocationRequest request = LocationRequest.create();
            request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            request.setFastestInterval(1000L);
            request.setSmallestDisplacement(0.0F);
            request.setInterval(25000L);
            // Results are delivered on the main looper, so onLocationResult runs on the UI thread,
            // where the method channel can be invoked.
            Task locationTask = fusedLocationClient.requestLocationUpdates(request, this.locationCallback, Looper.getMainLooper());
            // An asynchronous request failure and a synchronous exception (the catch below) both
            // report "error" to Dart through the same locationResult call.
            locationTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Log.e(TAG, "Error: ", e);
                    MethodChannel methodChannel = MainActivity.channel;
                    if (methodChannel != null) {
                        methodChannel.invokeMethod("locationResult", "error", null);
                    }

                }
            });
        } catch (Exception ex) {
            Log.e(TAG, "Error: ", ex);
            String data = "error";
            MethodChannel methodChannel = channel;
            if (methodChannel != null) {
                methodChannel.invokeMethod("locationResult", data, null);
            }
        }

    }

    /**
     * A missing title or description defaults to empty, and the notification is shown only when
     * both are non-empty. The config time is saved whenever the configNotification key is present,
     * even when nothing is shown.
     */
    public int showLocalNotification(Map<String, String> args) {
        String title = "";
        if (args.containsKey("title")) {
            title = args.get("title");
        }

        String description = "";
        if (args.containsKey("description")) {
            description = args.get("description");
        }

        if (args.containsKey("configNotification")) {
            SessionPrefs.saveLocalNotificationConfigTime(this.getApplicationContext());
        }

        if (!"".equalsIgnoreCase(title) && !"".equalsIgnoreCase(description)) {
            NotificationHelper.showNotification(this.getApplicationContext(), title, description);
        }

        return 0;
    }

    public final int startTracking(final Map<String, String> args){
        try {
            // Drops and recreates both tables so that a new tracking session starts with no stored
            // locations or places, then stores the credentials and starts sync. An exception skips
            // the remaining steps and is logged, and 0 is still returned.
            LocationDatabase.dropTable(this.getApplicationContext());
            PlaceDatabaseHelper.dropPlacesTable(this.getApplicationContext());
            LocationDatabase.createTable(this.getApplicationContext());
            PlaceDatabaseHelper.createPlacesTable(this.getApplicationContext());
            if (args.containsKey("userId")) {
                SessionPrefs.saveUserId(args.get("userId"), getApplicationContext());
            }

            if (args.containsKey("token")) {
                SessionPrefs.saveToken(args.get("token"), getApplicationContext());
            }

            SessionPrefs.startSyncIfSignedIn(getApplicationContext());
        } catch (Exception e) {
            Log.e(TAG, "Error: ", e);
        }

        return 0;
    }

    public final int stopTracking(){
        try {
            // Runs the teardown steps in sequence inside one try block, so an exception at one
            // step skips all the steps after it; the return is 0 either way.
            SessionPrefs.resetSync(getApplicationContext());
            SessionPrefs.deleteFirebaseInstance();
            SessionPrefs.clearPreferences(getApplicationContext());
            AlwaysOnService.stopAlwaysOn(getApplicationContext());
            LocationDatabase.dropTable(getApplicationContext());
            PlaceDatabaseHelper.dropPlacesTable(getApplicationContext());
            removeLocationUpdates();
        } catch (Exception e) {
            Log.e(TAG, "Error: ", e);
        }

        return 0;
    }

    public final void syncDataFromResponse(Map<String, String> args) {
        if (args != null) {
            // Null args or a missing syncResponse key leave everything unchanged.
            if (args.containsKey("syncResponse")) {
                SyncDataWorker.handleAuthResponse(args.get("syncResponse"), this.getApplicationContext(), false);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MethodChannel.Result result = pendingLocationSettingsResult;
        if (result != null) {
            // Answered once: a later activity result finds nothing pending.
            pendingLocationSettingsResult = null;
            // RESULT_OK means the user enabled location in the dialog.
            if (requestCode == 11223344) {
                if (resultCode == Activity.RESULT_OK) {
                    result.success(true);
                } else {
                    result.success(false);
                }
            } else {
                // Any other request code still answers the pending location-settings call, with
                // false.
                result.success(false);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sends the launch intent through the same handling as later intents, so a notification
        // tap that starts the activity is recorded as well.
        this.onNewIntent(this.getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            Object userId = bundle.get("user_id");
            // Tap info is saved only when the extras carry user_id and a session is signed in;
            // getNotificationTapInfo later reads it and clears it.
            if (userId != null && SessionPrefs.isSignedIn(getApplicationContext())) {
                String tapInfo = bundle.getString("user_id");
                SessionPrefs.saveNotificationTapInfo(tapInfo, getApplicationContext());
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode , String[] permissions , int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (pendingPermissionResult != null) {
            // A different request code or an empty grant array sends no reply, but the pending
            // Result is still cleared below.
            if (requestCode == PermissionHelper.REQUEST_CODE && grantResults.length > 0) {
                boolean isGranted = true;
                for (int grantResult : grantResults) {
                    // A single denied permission makes the whole request count as not granted.
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        isGranted = false;
                        break;
                    }
                }

                if (isGranted) {
                    pendingPermissionResult.success(PermissionHelper.STATUS_GRANTED);
                } else if (!PermissionHelper.shouldShowRationale(this)) {
                    pendingPermissionResult.success(PermissionHelper.STATUS_RATIONALE);
                } else {
                    pendingPermissionResult.success(PermissionHelper.STATUS_DENIED);
                }
            }

            pendingPermissionResult = null;
        }

    }

}
