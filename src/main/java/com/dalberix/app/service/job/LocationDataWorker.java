/*
 * Uploads stored location records and pending place notifications to the server, then keeps the
 * periodic sync scheduled. doWork checks sign-in and calls invokeUploadRoutes up to twice. Each
 * call shares one SslClient between notifyMembers and uploadRoutes. uploadRoutes takes its batch
 * from getRecentRoutes, which prunes old rows, drops short trips and holds back a trip begun near
 * the end. Uploaded rows are deleted only after handleRouteResponse accepts the reply. Each
 * SyncDataWorker run ends by scheduling this worker, and this worker schedules the hourly sync
 * when none is enqueued or running.
 */
package com.dalberix.app.service.job;

import android.content.Context;
import android.util.Log;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.location.history.LocationDatabase;
import app.location.history.PlaceDatabaseHelper;
import app.support.DeviceStatus;
import app.support.SessionPrefs;
import ssl.SslClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationDataWorker extends Worker {

    public static final String logTag = LocationDataWorker.class.getName();

    public LocationDataWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {

        // Without a signed-in session nothing is uploaded, the sync is not scheduled from here and
        // the work reports failure.
        if (!SessionPrefs.isSignedIn(getApplicationContext())) {
            return ListenableWorker.Result.failure();
        }

        // The second call's result is ignored, so a run uploads at most two batches of up to 99
        // records. Exceptions are logged and the run still reaches the sync check.
        try {
            // Run a second batch when the first one was uploaded
            if (invokeUploadRoutes()) {
                invokeUploadRoutes();
            }
        } catch (Exception e) {
            Log.e(logTag, "Error - ", e);
        }

        // Sync work is scheduled only when no work tagged DALBERIX_SYNC_WORK is running or
        // enqueued.
        if(!SyncDataWorker.isSyncRunning(getApplicationContext())){
            SyncDataWorker.scheduleSyncWork(getApplicationContext());
        }

        return ListenableWorker.Result.success();
    }

    /**
     * Returns false without notifying or uploading when the SslClient cannot be initialised.
     * Otherwise it returns true only when uploadRoutes posted a batch and the server accepted it;
     * notification results do not count.
     */
    public final boolean invokeUploadRoutes() {
        SslClient sslClient = new SslClient();
        if (!sslClient.initialize(getApplicationContext())) {
            return false;
        }

        notifyMembers(sslClient);
        return uploadRoutes(sslClient);
    }

    /**
     * Returns false for an empty batch or any failure while building, posting or checking the
     * reply. On failure the batch ids go to markProcessed with "N" unless handleUnauthorised
     * reports the message as handled.
     */
    public final boolean uploadRoutes(SslClient sslClient) {
        Map<String, Map<String, String>> recentRoutesMap = getRecentRoutes();
        if (recentRoutesMap.isEmpty()) {
            return false;
        }

        boolean success;
        try {
            String param = buildRouteJson(recentRoutesMap).toString(2);
            String response = sslClient.postJson("https://api.wayfinder.example:8443/api/user-route-detail", param);
            handleRouteResponse(response, recentRoutesMap.keySet());

            success = true;
        } catch (Exception e) {
            success = false;
            Log.e(logTag, "Error - ", e);
            if (!SessionPrefs.handleUnauthorised(e.getMessage(), getApplicationContext())) {
                LocationDatabase.markProcessed(recentRoutesMap.keySet(), getApplicationContext(), "N");
            }
        }

        return success;
    }

    public final Map<String, Map<String, String>> getRecentRoutes() {
        // The cutoff is now minus 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms, passed as a decimal
        // string.
        String timeStamp = Long.toString(System.currentTimeMillis() - (3L * 24L * 60L * 60L * 1000L));
        LocationDatabase.deleteOlderThan(timeStamp, getApplicationContext());

        // At most 99 records are loaded, keyed by id. The trip checks below pair START and END in
        // this map's iteration order.
        Map<String, Map<String, String>> uploadMap = LocationDatabase.loadUnprocessed(99, getApplicationContext(), true);
        if (uploadMap.isEmpty()) {
            return uploadMap;
        }

        Set<String> startToEndTripSet = new HashSet<>();
        Set<String> discardIdSet = new HashSet<>();

        boolean startToEnd = false;
        // Discard trips with 5 records or fewer
        for (Map.Entry<String, Map<String, String>> place : uploadMap.entrySet()) {
            Map<String, String> detailsMap = place.getValue();
            // Records without TRIP never join a trip set, so they are neither counted nor
            // discarded here.
            if (!detailsMap.containsKey("TRIP")) {
                continue;
            }

            // A new START drops anything collected before it, so an earlier trip that never
            // reached END is not discarded. START and END count toward the size: START, two points
            // and END make four records, which are deleted and removed. START, five points and END
            // make seven, which are kept.
            if ("START".equalsIgnoreCase(detailsMap.get("TRIP"))) {
                startToEndTripSet.clear();
                startToEnd = true;
            }
            if (startToEnd) {
                startToEndTripSet.add(place.getKey());
            }
            if ("END".equalsIgnoreCase(detailsMap.get("TRIP"))) {
                startToEnd = false;
                if (startToEndTripSet.size() <= 5) {
                    LocationDatabase.deleteByIds(startToEndTripSet, getApplicationContext());
                    discardIdSet.addAll(startToEndTripSet);
                }
            }
        }
        for (String id : discardIdSet) {
            uploadMap.remove(id);
        }
        if (uploadMap.isEmpty()) {
            return uploadMap;
        }

        // Hold back a trip that started within the last five records
        int count = 0;
        Set<String> processingSet = new HashSet<>();
        Set<String> markDoneSet = new HashSet<>();
        List<String> keyList = new ArrayList<>(uploadMap.keySet());
        Collections.reverse(keyList);
        // Walks at most five keys back from the end of the batch. A key with a null map still
        // counts. Each START moves itself and every key after it to markDoneSet. Example: for keys
        // k1..k10 with START at k8, keys k8..k10 are held back. If k7 were also a START, k7..k10
        // would be held.
        for (String key : keyList) {
            count++;
            processingSet.add(key);
            Map<String, String> detailsMap = uploadMap.get(key);
            if (detailsMap == null) {
                continue;
            }
            if (detailsMap.containsKey("TRIP") && "START".equalsIgnoreCase(detailsMap.get("TRIP"))) {
                markDoneSet.addAll(processingSet);
                processingSet.clear();
            }
            if (5 == count) {
                break;
            }
        }
        // Held-back ids are marked with "N" and removed from this batch, so they are not uploaded
        // in this call.
        if (!markDoneSet.isEmpty()) {
            LocationDatabase.markProcessed(markDoneSet, getApplicationContext(), "N");
            for (String id : markDoneSet) {
                uploadMap.remove(id);
            }
        }

        return uploadMap;
    }

    /**
     * Posts up to 99 places flagged NOTIFY "Y", then resets their flag to "N". The reply is not
     * checked: flags reset whenever postJson returns, and on an exception they stay "Y" and the
     * error is only logged.
     */
    public final void notifyMembers(SslClient sslClient) {
        Map<String, Map<String, String>> notifyMap = PlaceDatabaseHelper.loadPlacesByNotify(99, "Y", getApplicationContext());
        if (notifyMap.isEmpty()) {
            return;
        }

        try {
            sslClient.postJson("https://api.wayfinder.example:8443/api/notify-member", buildNotifyJson(notifyMap).toString());

            PlaceDatabaseHelper.updateNotify(notifyMap.keySet(), "N", getApplicationContext());
        } catch (Exception e) {
            Log.e(logTag, "Error - ", e);
        }
    }

    /**
     * Request type "1" carries the user fields and the battery level. Each record maps uppercase
     * columns such as ACTIVITY_TYPE to lowercase fields. A missing column is left out, since
     * org.json put with null removes the key.
     */
    public final JSONObject buildRouteJson(Map<String, Map<String, String>> routesMap) throws JSONException {
        JSONObject reqJsonObj = new JSONObject();
        SessionPrefs.putUserInfo(reqJsonObj, getApplicationContext());
        reqJsonObj.put("routeDetailRequestType", "1");
        reqJsonObj.put("batteryLevel", DeviceStatus.getBatteryLevel(getApplicationContext()));
        JSONArray routeDetailsList = new JSONArray();
        for (Map.Entry<String, Map<String, String>> place : routesMap.entrySet()) {
            JSONObject detailsMapObj = new JSONObject();
            detailsMapObj.put("x", place.getValue().get("X"));
            detailsMapObj.put("y", place.getValue().get("Y"));
            detailsMapObj.put("type", place.getValue().get("ACTIVITY_TYPE"));
            detailsMapObj.put("altitude", place.getValue().get("ALTITUDE"));
            detailsMapObj.put("speed", place.getValue().get("SPEED"));
            detailsMapObj.put("trip", place.getValue().get("TRIP"));
            detailsMapObj.put("bearing", place.getValue().get("BEARING"));
            detailsMapObj.put("deviceStatus", place.getValue().get("DEVICE_STATUS"));
            detailsMapObj.put("timestamp", place.getValue().get("TIMESTAMP"));
            routeDetailsList.put(detailsMapObj);
        }
        reqJsonObj.put("routeList", routeDetailsList);
        return reqJsonObj;
    }

    public final JSONObject buildNotifyJson(Map<String, Map<String, String>> notifyMap) throws JSONException {
        JSONObject notifyJsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        notifyJsonObject.put("userId", SessionPrefs.getUserId(getApplicationContext()));
        notifyJsonObject.put("token", SessionPrefs.getToken(getApplicationContext()));
        for (Map.Entry<String, Map<String, String>> place : notifyMap.entrySet()) {
            JSONObject resultObj = new JSONObject();
            resultObj.put("groupId", place.getValue().get("GROUP_ID"));
            resultObj.put("placeId", place.getValue().get("ID"));
            resultObj.put("type", place.getValue().get("PLACE_TRANSITION"));
            jsonArray.put(resultObj);
        }
        notifyJsonObject.put("notifyMemberInfoList", jsonArray);

        return notifyJsonObject;
    }

    /**
     * Both message SUCCESS and code 200 are required, ignoring case. A null reply, a mismatch or a
     * missing field (getString throws JSONException) throws into the failure path of uploadRoutes.
     * Only after both checks pass are the uploaded ids deleted.
     */
    public final void handleRouteResponse(String routeDetailResponse, Set<String> processedId) throws Exception {
        if (routeDetailResponse == null) {
            throw new Exception("Invalid Server Response.");
        }

        JSONObject routeDetailJsonObj = new JSONObject(routeDetailResponse);

        if (!"SUCCESS".equalsIgnoreCase(routeDetailJsonObj.getString("message"))
                || !"200".equalsIgnoreCase(routeDetailJsonObj.getString("code"))) {
            throw new Exception("Invalid Server Response.");
        }

        LocationDatabase.deleteByIds(processedId, getApplicationContext());
    }

    /**
     * Enqueued under the unique name DALBERIX_LOC_UNIQUE_WORK_ID with the REPLACE policy and the
     * tag DALBERIX_LOC_WORK. Errors are logged, not thrown. SyncDataWorker calls this after every
     * run.
     */
    public static void scheduleLocationWork(Context context) {
        try {

            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();

            // The request waits two seconds and runs only with a network connection.
            OneTimeWorkRequest locationWork =
                    new OneTimeWorkRequest.Builder(LocationDataWorker.class)
                            .setConstraints(constraints)
                            .setInitialDelay(2, TimeUnit.SECONDS)
                            .addTag("DALBERIX_LOC_WORK")
                            .build();

            // REPLACE cancels any pending or running request under this name, so repeated calls
            // leave a single location job.
            WorkManager.getInstance(context).enqueueUniqueWork("DALBERIX_LOC_UNIQUE_WORK_ID", ExistingWorkPolicy.REPLACE, locationWork);

        } catch (Exception e) {
            Log.e(logTag, "Error - ", e);
        }
    }
}
