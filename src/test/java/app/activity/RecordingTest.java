/*
 * Robolectric tests that launch the app, start activity tracking, load one place and start the
 * always-on service before each test, then feed scripted events (@fix latitude longitude,
 * @activity, @wait) and check the rows the location and place databases hold.
 */
package app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import app.location.history.LocationDatabase;
import app.location.history.PlaceDatabaseHelper;
import start.AppStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Recording: activity changes make trips, fixes make route points and place transitions. */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private AppStart app;

    @Before
    public void launch() throws Exception {
        app = new AppStart().launch();
        ActivityTracker.startActivityTracking(context);
        // Place p1 is centred at 41.5, -2.25 with diameter 200.
        app.call("updatePlaceList", java.util.Collections.singletonMap("syncResponse", "{\"message\":\"SUCCESS\","
                + "\"groupInfoList\":[{\"placeList\":[{\"id\":\"p1\",\"x\":\"41.5\",\"y\":\"-2.25\",\"groupId\":\"g1\","
                + "\"diameter\":\"200\"}]}]}"));
        app.call("startAlwaysOnService", null);
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Each unprocessed row becomes "TRIP ACTIVITY_TYPE X", for example "START WALKING 41.0".
        for (Map<String, String> row : LocationDatabase.loadUnprocessed(99, context, false).values()) {
            rows.add(row.get("TRIP") + " " + row.get("ACTIVITY_TYPE") + " " + row.get("X"));
        }
        return rows;
    }

    private Map<String, String> place() {
        // Only one place is loaded, so the first value is p1.
        return PlaceDatabaseHelper.loadPlaces(99, context).values().iterator().next();
    }

    @Test
    public void activityChangesEndOneTripAndStartTheNext() throws Exception {
        app.event("@fix 41.0 -2.0");
        app.event("@activity WALKING");
        app.event("@wait 1m");
        app.event("@fix 41.1 -2.0");
        app.event("@wait 1m");
        app.event("@activity WALKING");
        app.event("@activity IN_VEHICLE");
        // The fix before the first activity starts the walking trip; a repeated WALKING adds no
        // row, and IN_VEHICLE writes an END row with X 0, then starts a trip at the last fix,
        // 41.1.
        assertEquals(java.util.Arrays.asList("START WALKING 41.0", "null WALKING 41.1", "END WALKING 0",
                "START IN_VEHICLE 41.1"), rows());
    }

    @Test
    public void noRoutePointsBeforeAnActivityOrWhileStill() throws Exception {
        app.event("@fix 41.0 -2.0");
        app.event("@activity STILL");
        app.event("@wait 1m");
        app.event("@fix 41.1 -2.0");
        // STILL still opens a trip, but the later fix adds no route point.
        assertEquals(java.util.Collections.singletonList("START STILL 41.0"), rows());
    }

    @Test
    public void enteringAndLeavingAPlaceFlagsItForTheMembers() throws Exception {
        app.event("@fix 41.0 -2.25");
        assertNull("outside from the start is no transition", place().get("PLACE_TRANSITION"));
        // From the centre's latitude, 0.0005° is about 56 m, 0.0009° about 100 m, 41.51 about 1.1
        // km and 41.0 about 55 km.
        app.event("@fix 41.5005 -2.25");
        assertEquals(LocationRequests.ENTER + " Y", place().get("PLACE_TRANSITION") + " " + place().get("NOTIFY"));
        // NOTIFY is reset to N so the next fix shows that staying inside does not raise it again.
        PlaceDatabaseHelper.updateNotify(PlaceDatabaseHelper.loadPlaces(99, context).keySet(), "N", context);
        app.event("@fix 41.5009 -2.25");
        assertEquals("still inside", "N", place().get("NOTIFY"));
        app.event("@fix 41.51 -2.25");
        assertEquals(LocationRequests.EXIT + " Y", place().get("PLACE_TRANSITION") + " " + place().get("NOTIFY"));
    }
}
