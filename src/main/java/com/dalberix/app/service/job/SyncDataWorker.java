/*
 * Runs the hourly sync. When the user is signed in, it starts SyncService and may show a
 * once-a-day setup notification. It also requests one location update, sends the auth request if
 * due and starts activity tracking. Every run, whatever the outcome, stops SyncService and
 * schedules LocationDataWorker, which reschedules this work when none is enqueued or running.
 * Static helpers schedule, cancel and detect the periodic work by its tag. Others build, post and
 * apply the auth request, storing the returned key, places and distance thresholds.
 */
package com.dalberix.app.service.job;

import android.content.ContentValues;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.activity.ActivityTracker;
import app.activity.LocationRequests;
import app.location.history.PlaceDatabaseHelper;
import app.support.DeviceStatus;
import app.support.NotificationHelper;
import app.support.SessionPrefs;
import ssl.SslClient;

import com.dalberix.app.service.SyncService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncDataWorker extends Worker {

    public static final String logTag = SyncDataWorker.class.getName();

    public SyncDataWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Acts on the tag DALBERIX_SYNC_WORK, which is the tag scheduleSyncWork sets.
     */
    public static void cancelSyncWork(Context context) {
        try {
            WorkManager.getInstance(context).cancelAllWorkByTag("DALBERIX_SYNC_WORK");
        } catch (Exception e) {
            Log.e(logTag, "Error - ", e);
        }
    }

    @Override
    public Result doWork() {

        // Set to success before the work starts, so a later exception still ends in success. It
        // returns to failure only when handleUnauthorised reports the error as handled.
        Result result = Result.failure();

        try {
            if (SessionPrefs.isSignedIn(getApplicationContext())) {
                result = Result.success();
                SyncService.startSync(getApplicationContext());

                try {
                    // Waits one second after starting SyncService. An interrupt or any error in
                    // the notification check is logged here and the run continues.
                    Thread.sleep(1000);
                    if (!"0".equals(DeviceStatus.getBatteryOptStatus(getApplicationContext()))) {
                        long lastConfigNotify = SessionPrefs.getLocalNotificationConfigTime(getApplicationContext());
                        // Shown at most once a day: never before, or a day or more ago.
                        if (0L == lastConfigNotify || 86400000L <= System.currentTimeMillis() - lastConfigNotify) {
                            // The time is saved before showing, so a failing showNotification
                            // still waits a day. Example: shown at 10:00 and checked at 09:59 the
                            // next day gives 86,340,000 ms, below 86,400,000, so nothing is shown.
                            SessionPrefs.saveLocalNotificationConfigTime(getApplicationContext());
                            NotificationHelper.showNotification(getApplicationContext(), "Wayfinder", "Wayfinder could not work correctly as the setup is not complete. Please tap here to resolve this issue.");
                        }
                    }
                } catch (Exception e) {
                    Log.e(logTag, "Error: ", e);
                }
                LocationRequests.setupSingleLocationUpdate(getApplicationContext());
                // With ignoreTime false this posts only when shouldSyncNow allows. An exception
                // from it reaches the outer catch and skips activity tracking.
                SyncDataWorker.sendAuthIfDue(getApplicationContext(), false);

                ActivityTracker.startActivityTracking(getApplicationContext());
            }

        } catch (Exception e) {
            Log.e(logTag, "Error -", e);
            if (SessionPrefs.handleUnauthorised(e.getMessage(), getApplicationContext())) {
                result = Result.failure();
            }
        } finally {
            // Runs on every path, including when the user is not signed in, so the location worker
            // is always rescheduled.
            SyncService.stopSync(getApplicationContext());
            LocationDataWorker.scheduleLocationWork(getApplicationContext());
        }

        return result;
    }

    public static void scheduleSyncWork(Context context) {
        try {
            // Hourly sync, first run delayed by 20 minutes
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();
            // Uses the unique name DALBERIX_SYNC_UNIQUE_WORK_ID with the KEEP policy. isSyncRunning
            // looks the work up by its tag, not by this name.
            PeriodicWorkRequest syncWork =
                    new PeriodicWorkRequest.Builder(SyncDataWorker.class, 1, TimeUnit.HOURS)
                            .setConstraints(constraints)
                            .setInitialDelay(20, TimeUnit.MINUTES)
                            .addTag("DALBERIX_SYNC_WORK")
                            .build();

            // KEEP leaves an existing periodic request untouched, so repeated calls neither add a
            // second job nor restart the 20-minute delay.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork("DALBERIX_SYNC_UNIQUE_WORK_ID", ExistingPeriodicWorkPolicy.KEEP, syncWork);
        } catch (Exception e) {
            Log.e(logTag, "Error - ", e);
        }
    }

    /**
     * Sends the short auth request (type "6") and keeps only fbAPIKey from the reply. It returns
     * silently when the SslClient cannot be initialised, and a failed post throws to the caller.
     */
    public static void sendInitialAuth(Context context) throws Exception {
        SslClient sslClient = new SslClient();
        if (!sslClient.initialize(context)) {
            return;
        }

        String param = buildAuthJson(context, true).toString(2);
        String authResponse = sslClient.postJson("https://api.wayfinder.example:8443/api/auth", param);
        handleAuthResponse(authResponse, context, true);
    }

    /**
     * Skips only when the sync is not due and ignoreTime is false. Passing true forces the type
     * "4" request, whose reply also refreshes places and thresholds.
     */
    public static void sendAuthIfDue(Context context, boolean ignoreTime) throws Exception {
        if (!SessionPrefs.shouldSyncNow(context) && !ignoreTime) {
            return;
        }

        SslClient sslClient = new SslClient();
        if (!sslClient.initialize(context)) {
            return;
        }

        String param = SyncDataWorker.buildAuthJson(context, false).toString(2);
        String authResponse = sslClient.postJson("https://api.wayfinder.example:8443/api/auth", param);
        SyncDataWorker.handleAuthResponse(authResponse, context, false);
    }

    /**
     * Blocks on the WorkManager future. A periodic request waiting for its next run is ENQUEUED,
     * so a scheduled sync counts as running. Any exception is logged and gives false.
     */
    public static boolean isSyncRunning(Context context) {
        Future<List<WorkInfo>> workInfoFuture
                = WorkManager.getInstance(context).getWorkInfosByTag("DALBERIX_SYNC_WORK");
        try {
            List<WorkInfo> workInfoList = workInfoFuture.get();
            if (workInfoList == null) {
                return false;
            }
            for (WorkInfo workInfo : workInfoList) {
                WorkInfo.State state = workInfo.getState();
                boolean workRunning = state == WorkInfo.State.RUNNING | state == WorkInfo.State.ENQUEUED;
                if (workRunning) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e(logTag, "Error ", e);
        }
        return false;
    }

    /**
     * Type "6" sends only location and battery. Type "4" adds storage, configuration status,
     * Firebase token, app version and device and OS details. Latitude goes in x and longitude in
     * y, and both are omitted when no location is saved.
     */
    public static JSONObject buildAuthJson(Context context, boolean isRequest) throws JSONException {
        JSONObject reqJsonObj = new JSONObject();
        SessionPrefs.putUserInfo(reqJsonObj, context);

        if (isRequest) {
            reqJsonObj.put("authRequestType", "6");
        } else {
            reqJsonObj.put("authRequestType", "4");
        }

        JSONObject deviceInfoObj = new JSONObject();
        Location sharedLocation = SessionPrefs.getSavedLocation(context);
        if (sharedLocation != null) {
            deviceInfoObj.put("x", sharedLocation.getLatitude());
            deviceInfoObj.put("y", sharedLocation.getLongitude());
        }
        deviceInfoObj.put("batteryLevel", DeviceStatus.getBatteryLevel(context));

        if (!isRequest) {
            deviceInfoObj.put("storage", DeviceStatus.getFreeSpaceGb());
            deviceInfoObj.put("configStatus", DeviceStatus.getBatteryOptStatus(context));
            deviceInfoObj.put("firebaseToken", SessionPrefs.getFirebaseUserToken(null, context));
            deviceInfoObj.put("appVersion", SessionPrefs.getAppVersionName(context));
            deviceInfoObj.put("manufacturer", Build.MANUFACTURER);
            deviceInfoObj.put("model", Build.MODEL);
            deviceInfoObj.put("osName", "android");
            // Release and SDK level joined by an underscore, such as 13_33.
            deviceInfoObj.put("osVersion", Build.VERSION.RELEASE + "_" + Build.VERSION.SDK_INT);
        }
        reqJsonObj.put("deviceInfo", deviceInfoObj);

        return reqJsonObj;
    }

    /**
     * Nothing is stored unless message is present and equals SUCCESS, ignoring case. A non-empty
     * fbAPIKey is saved for both request types, but only the type "4" reply goes on to groups and
     * user info. Parse errors are logged, not thrown.
     */
    public static void handleAuthResponse(String authResponse, Context context, boolean isRequest) {
        try {
            JSONObject reqJsonObj = new JSONObject(authResponse);
            if (!reqJsonObj.has("message")
                    || !"SUCCESS".equalsIgnoreCase(reqJsonObj.getString("message"))) {
                return;
            }

            if (reqJsonObj.has("fbAPIKey") && !reqJsonObj.getString("fbAPIKey").isEmpty()) {
                SessionPrefs.saveUserHash(reqJsonObj.getString("fbAPIKey"), context);
            }

            if (isRequest) {
                return;
            }
            saveGroupInfo(reqJsonObj, context);
            saveUserInfo(reqJsonObj, context);
        } catch (Exception e) {
            Log.e(logTag, "Error: ", e);
        }
    }

    /**
     * Each threshold is saved as a string only when its key is present. Without userInfo, both
     * keep their stored values.
     */
    public static void saveUserInfo(JSONObject respJsonObj, Context context) {
        try {
            if (!respJsonObj.has("userInfo")) {
                return;
            }

            JSONObject userInfo = respJsonObj.getJSONObject("userInfo");
            if (userInfo.has("minOnFootDistanceInMeter")) {
                SessionPrefs.saveOnFootDistance(userInfo.getString("minOnFootDistanceInMeter"), context);
            }
            if (userInfo.has("minInVehicleDistanceInMeter")) {
                SessionPrefs.saveOnVehicleDistance(userInfo.getString("minInVehicleDistanceInMeter"), context);
            }
        } catch (Exception e) {
            Log.e(logTag, "Error: ", e);
        }
    }

    /**
     * Every place of every group goes into one list with NOTIFY "N". Example: two groups with 2
     * and 3 places give 5 rows in one upsertPlaces call. A place missing id, x, y, groupId or
     * diameter throws before any write, so the table is left as it was.
     */
    public static void saveGroupInfo(JSONObject reqJsonObj, Context context) {
        try {
            // Recreate the places table when no places were received
            boolean truncate = true;
            if (reqJsonObj.has("groupInfoList")) {
                JSONArray groupInfoArray = reqJsonObj.getJSONArray("groupInfoList");
                List<ContentValues> cvList = new ArrayList<>();
                for (int i = 0; i < groupInfoArray.length(); ++i) {
                    JSONObject groupObj = groupInfoArray.getJSONObject(i);
                    if (groupObj.has("placeList")) {
                        JSONArray placeArray = groupObj.getJSONArray("placeList");
                        for (int j = 0; j < placeArray.length(); ++j) {
                            JSONObject placeObj = placeArray.getJSONObject(j);
                            ContentValues cv = new ContentValues();
                            cv.put("ID", placeObj.getString("id"));
                            cv.put("X", placeObj.getString("x"));
                            cv.put("Y", placeObj.getString("y"));
                            cv.put("GROUP_ID", placeObj.getString("groupId"));
                            cv.put("DIAMETER", placeObj.getString("diameter"));
                            cv.put("NOTIFY", "N");
                            cvList.add(cv);
                        }
                    }
                }
                if (!cvList.isEmpty()) {
                    PlaceDatabaseHelper.upsertPlaces(cvList, context);
                    truncate = false;
                }
            }
            if (truncate) {
                PlaceDatabaseHelper.dropPlacesTable(context);
                PlaceDatabaseHelper.createPlacesTable(context);
            }
        } catch (Exception e) {
            Log.e(logTag, "Error: ", e);
        }
    }
}
