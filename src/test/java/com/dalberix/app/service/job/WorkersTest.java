/*
 * Runs the app's WorkManager jobs end to end through AppStart: signing in queues SyncDataWorker,
 * and "@wait" idles the main looper so work that falls due runs against BackendServer. Tests read
 * BackendServer's recorded requests by path and check the stored session, the place and location
 * tables, and the posted notifications. The sync authenticates, stores places and distances, asks
 * for one location and enqueues the upload. The always-on service and activity transitions then
 * fill the location table with trips for sendPendingData to upload. SyncDataWorker is also called
 * directly, with the Robolectric clock advanced between calls, to check the daily notification
 * limit.
 */
package com.dalberix.app.service.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import app.location.history.LocationDatabase;
import app.location.history.PlaceDatabaseHelper;
import app.support.SessionPrefs;
import start.AppStart;
import standin.BackendServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** The work WorkManager runs: the hourly sync, the upload and the push location update. */
@RunWith(RobolectricTestRunner.class)
public class WorkersTest {
    /**
     * The application whose preferences, databases and notification manager the workers use.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    private AppStart app;

    @Before
    public void launch() throws Exception {
        // Resets shared statics and the request log before each test, so request indexes start at
        // 0.
        app = new AppStart().launch();
    }

    /**
     * Signs in through startTracking so the sync is queued; BackendServer refuses the token
     * "wrong", as aRefusedTokenSignsTheUserOut relies on.
     */
    private void signIn(String token) {
        Map<String, String> user = new HashMap<>();
        user.put("userId", "u1");
        user.put("token", token);
        app.call("startTracking", user);
    }

    /**
     * Returns the JSON bodies sent to one path, in the order BackendServer received them.
     */
    private List<JSONObject> received(String path) {
        return BackendServer.requests.stream().filter(request -> request.path.equals(path))
                .map(request -> request.body).collect(Collectors.toList());
    }

    /**
     * After the first sync and the fix it asks for, the always-on service records a walk of the
     * given fixes, each a minute after the last, that ends standing still.
     */
    private void walk(String... fixes) throws Exception {
        // The first sync runs within these 20 minutes and asks for a position; the position at
        // 41.0 answers it before the always-on service starts.
        signIn("t1");
        app.event("@wait 20m");
        app.event("@fix 41.0 -2.0");
        app.call("startAlwaysOnService", null);
        // WALKING opens a trip with a START row, and the positions that follow are recorded as its
        // points.
        app.event("@activity WALKING");
        for (String fix : fixes) {
            app.event("@wait 1m");
            app.event("@fix " + fix);
        }
        app.event("@wait 1m");
        // STILL closes the walking trip with an END row and opens a STILL trip, whose row is still
        // unprocessed when the upload runs.
        app.event("@activity STILL");
    }

    @Test
    public void hourlySyncAuthenticatesStoresTheReplyAndQueuesTheUpload() throws Exception {
        signIn("t1");
        app.event("@wait 20m");
        // The sync sends auth request type "4", carrying battery level 80 from launch.
        JSONObject auth = received("/api/auth").get(0);
        assertEquals("4", auth.getString("authRequestType"));
        assertEquals("80", auth.getJSONObject("deviceInfo").get("batteryLevel").toString());
        // The auth reply stores the Firebase API key, two places and an on-vehicle distance of
        // "150"; it also asks for one location and enqueues the upload work under its tag.
        assertNotNull(SessionPrefs.getPreferences(context).getString(SessionPrefs.KEY_FB_API_KEY, null));
        assertEquals(2, PlaceDatabaseHelper.loadPlaces(99, context).size());
        assertEquals("150", SessionPrefs.getPreferences(context).getString(SessionPrefs.KEY_ON_VEHICLE_DISTANCE, null));
        assertEquals("one fix is asked for", 1, app.locationService.registrations.size());
        assertEquals(WorkInfo.State.ENQUEUED, WorkManager.getInstance(context).getWorkInfosByTag("DALBERIX_LOC_WORK").get().get(0).getState());

        // A transition after sign-in writes a row whose TRIP column is START.
        app.event("@activity WALKING");
        assertEquals("activity tracking started", "START", LocationDatabase.loadUnprocessed(99, context, false)
                .values().iterator().next().get("TRIP"));
    }

    @Test
    public void theSyncRunsAgainAfterAnHourButAuthenticatesOnlyWhenDue() throws Exception {
        signIn("t1");
        app.event("@wait 20m");
        // An hour later the periodic sync has authenticated a second time; the direct
        // sendAuthIfDue call that follows sends no third request because none is due yet.
        app.event("@wait 1h");
        assertEquals(2, received("/api/auth").size());
        SyncDataWorker.sendAuthIfDue(context, false);
        assertEquals(2, received("/api/auth").size());
    }

    @Test
    public void aRefusedTokenSignsTheUserOut() throws Exception {
        // The refused token signs out and cancels the queued sync.
        signIn("wrong");
        app.event("@wait 20m");
        assertFalse(SessionPrefs.isSignedIn(context));
        assertFalse(SyncDataWorker.isSyncRunning(context));
    }

    @Test
    public void onlyARefusedTokenSignsOut() {
        SessionPrefs.saveUserId("u1", context);
        SessionPrefs.saveToken("t1", context);
        // handleUnauthorised signs out and returns true only for a JSON body with INVALID_TOKEN
        // and code 401. A null body, a non-JSON message and another error code all keep the
        // session.
        assertFalse(SessionPrefs.handleUnauthorised(null, context));
        assertFalse(SessionPrefs.handleUnauthorised("Connection refused", context));
        assertFalse(SessionPrefs.handleUnauthorised("{\"message\":\"ERROR\",\"code\":\"500\"}", context));
        assertTrue(SessionPrefs.isSignedIn(context));
        assertTrue(SessionPrefs.handleUnauthorised("{\"message\":\"INVALID_TOKEN\",\"code\":\"401\"}", context));
        assertFalse(SessionPrefs.isSignedIn(context));
    }

    @Test
    public void theSetUpNotificationShowsAtMostOnceADay() throws Exception {
        SessionPrefs.saveUserId("u1", context);
        SessionPrefs.saveToken("t1", context);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first run posts the set-up notification. After 23 hours a second run posts nothing,
        // and after 24 hours in all a third run posts again.
        new SyncDataWorker(context, new WorkerParameters(Data.EMPTY)).doWork();
        ShadowSystemClock.advanceBy(Duration.ofHours(23));
        new SyncDataWorker(context, new WorkerParameters(Data.EMPTY)).doWork();
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        new SyncDataWorker(context, new WorkerParameters(Data.EMPTY)).doWork();
        assertEquals(2, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void uploadSendsLongTripsAndPlaceNoticesThenClearsThem() throws Exception {
        // Five walking positions, a minute apart and 0.005 degrees of latitude apart, make a trip
        // long enough to upload.
        walk("41.49 -2.25", "41.495 -2.25", "41.5 -2.25", "41.505 -2.25", "41.51 -2.25");

        // sendPendingData answers 0 at once; the upload itself runs within the following 5
        // seconds.
        assertEquals(0, app.call("sendPendingData", null));
        app.event("@wait 5s");
        JSONObject upload = received("/api/user-route-detail").get(0);
        // START, five points and END give 7 route entries, and those rows leave the table once the
        // upload succeeds.
        assertEquals("START, five points and END", 7, upload.getJSONArray("routeList").length());
        assertEquals("the STILL trip just started is held back", 1, LocationDatabase.loadUnprocessed(99, context, false).size());
        // Entering place p1 also sends a notice for it, after which no place is left marked "Y"
        // for notifying.
        JSONObject notice = received("/api/notify-member").get(0).getJSONArray("notifyMemberInfoList").getJSONObject(0);
        assertEquals("p1", notice.getString("placeId"));
        assertTrue(PlaceDatabaseHelper.loadPlacesByNotify(99, "Y", context).isEmpty());
    }

    @Test
    public void shortTripsAreDiscarded() throws Exception {
        // With only three positions, and a new walk started afterwards, the short trip is dropped
        // without any upload.
        walk("41.49 -2.25", "41.495 -2.25", "41.5 -2.25");
        app.event("@wait 1m");
        app.event("@activity WALKING");
        app.call("sendPendingData", null);
        app.event("@wait 5s");
        assertTrue(received("/api/user-route-detail").isEmpty());
        assertEquals("only the trip under way is left", 1, LocationDatabase.loadUnprocessed(99, context, false).size());
    }

    @Test
    public void aFailedUploadKeepsTheRows() throws Exception {
        walk("41.49 -2.25", "41.495 -2.25", "41.5 -2.25", "41.505 -2.25", "41.51 -2.25");
        // Route uploads now fail, so the one attempt keeps all 8 rows: the 7 of the walk plus the
        // START of the STILL trip.
        BackendServer.failRouteUploads = true;
        app.call("sendPendingData", null);
        app.event("@wait 5s");
        assertEquals(1, received("/api/user-route-detail").size());
        assertEquals(8, LocationDatabase.loadUnprocessed(99, context, false).size());
    }

    @Test
    public void aPushFromAMemberSendsThisDevicesLocationToThem() throws Exception {
        signIn("t1");
        app.call("requestLocation", null);
        app.event("@fix 41.5 -2.25");
        // A push with fbSenderToken triggers an auth of type "6" and then a Firebase send to that
        // token. The send carries the saved latitude as x and uses the stored API key as its
        // bearer token.
        app.event("@push {\"fbSenderToken\": \"member-token\"}");
        app.event("@wait 1s");
        assertEquals("6", received("/api/auth").get(0).getString("authRequestType"));
        BackendServer.Request message = BackendServer.requests.get(BackendServer.requests.size() - 1);
        assertEquals("/fcm/send", message.path);
        assertEquals("member-token", message.body.getString("to"));
        assertEquals(41.5, message.body.getJSONObject("data").getDouble("x"), 0);
        assertEquals("Bearer " + SessionPrefs.getPreferences(context).getString(SessionPrefs.KEY_FB_API_KEY, ""),
                message.authorization);
    }

    @Test
    public void getFirebaseTokenAnswersTheDeviceToken() {
        app.call("getFirebaseToken", null);
        // Only the second call's reply is read and cast to String; a reply of null would fail on
        // startsWith.
        String token = (String) app.call("getFirebaseToken", null);
        assertTrue(token.startsWith("fcm-"));
    }
}
