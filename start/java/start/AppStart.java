package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.SystemClock;

import com.dalberix.app.MainActivity;
import com.dalberix.app.service.FirebaseService;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.ActivityTransition;
import com.google.firebase.messaging.RemoteMessage;

import app.activity.ActivityTracker;
import app.location.history.LocationDatabase;
import app.location.history.PlaceDatabaseHelper;
import app.support.PermissionHelper;
import io.flutter.plugin.common.MethodCall;
import standin.BackendServer;
import standin.PlayServicesLocationService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The start: launches MainActivity under Robolectric with the stand-ins bound (Play services'
 * location service and the HTTPS back end) and plays the Dart side from the calls file named by
 * -Dcalls. Each line is a channel call, "method {json args}", or a device event:
 * <pre>
 *   &#64;fix LAT LNG          a GPS fix
 *   &#64;activity NAME        the user's activity changes (IN_VEHICLE, ON_BICYCLE, ON_FOOT, STILL, WALKING, RUNNING)
 *   &#64;push {json}          a push message arrives
 *   &#64;wait N(s|m|h)        time passes, so due work runs
 *   &#64;grant                the user grants the permissions asked for
 *   &#64;tap USER_ID          the user taps a notification about USER_ID
 *   &#64;location on|off      location is switched on or off
 *   &#64;settings ok|cancel   the user answers the location settings screen
 *   &#64;destroy              the activity is destroyed
 * </pre>
 * Each reply is printed as "&lt; method reply", each call native code makes into Dart as "&lt;&lt; method args".
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    public static final String CHANNEL = "com.dalberix.app/flutter-channel";
    /** Activity names at the index of their DetectedActivity number. */
    public static final List<String> ACTIVITIES = Arrays.asList("IN_VEHICLE", "ON_BICYCLE", "ON_FOOT", "STILL", "", "", "", "WALKING", "RUNNING");

    public ActivityController<MainActivity> controller;
    public PlayServicesLocationService locationService;
    /** Every reply the Dart side received, in order, including late ones. */
    public final List<Object> replies = new ArrayList<>();
    /** The app's services the system is running, by class name. */
    public final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int dartCallsPrinted;

    @Test
    public void run() throws Exception {
        launch();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "start/sample.calls")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            if (line.startsWith("@")) {
                event(line);
            } else {
                String[] parts = line.split("\\s+", 2);
                call(parts[0], parts.length > 1 ? toMap(new JSONObject(parts[1])) : null);
            }
        }
    }

    /** Clears what outlives a run in this JVM, starts the servers and launches MainActivity. */
    public AppStart launch() throws Exception {
        LocationDatabase.INSTANCE = null;
        PlaceDatabaseHelper.instance = null;
        ActivityTracker.currentActivity = null;
        BackendServer.start();
        BackendServer.requests.clear();
        BackendServer.failRouteUploads = false;
        Application application = RuntimeEnvironment.getApplication();
        locationService = PlayServicesLocationService.install(application);
        BatteryManager battery = (BatteryManager) application.getSystemService(Context.BATTERY_SERVICE);
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4000000, 2000000, 2000000);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return this;
    }

    public MainActivity activity() {
        return controller.get();
    }

    /** Calls the channel as Dart does and lets posted work run; returns the first reply, if one came. */
    public Object call(String method, Object arguments) {
        int before = replies.size();
        MainActivity.messenger.handlers.get(CHANNEL).onMethodCall(new MethodCall(method, arguments), reply -> {
            replies.add(reply);
            System.out.println("< " + method + " " + reply);
        });
        settle();
        return replies.size() > before ? replies.get(before) : null;
    }

    /** Plays one device event line, as the start's calls file writes it. */
    public void event(String line) throws Exception {
        String[] words = line.substring(1).split("\\s+", 2);
        String argument = words.length > 1 ? words[1] : "";
        Application application = RuntimeEnvironment.getApplication();
        LocationManager locationManager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        switch (words[0]) {
            case "fix":
                String[] latLng = argument.split("\\s+");
                Location fix = new Location(LocationManager.GPS_PROVIDER);
                fix.setLatitude(Double.parseDouble(latLng[0]));
                fix.setLongitude(Double.parseDouble(latLng[1]));
                fix.setTime(System.currentTimeMillis());
                fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                shadowOf(locationManager).simulateLocation(fix);
                break;
            case "activity":
                ActivityRecognitionClient.deliverTransition(application, ACTIVITIES.indexOf(argument),
                        ActivityTransition.ACTIVITY_TRANSITION_ENTER);
                break;
            case "push":
                Map<String, String> data = new HashMap<>();
                toMap(new JSONObject(argument)).forEach((key, value) -> data.put(key, String.valueOf(value)));
                Robolectric.setupService(FirebaseService.class).onMessageReceived(new RemoteMessage(data));
                break;
            case "wait":
                long amount = Long.parseLong(argument.substring(0, argument.length() - 1));
                TimeUnit unit = argument.endsWith("h") ? TimeUnit.HOURS : argument.endsWith("m") ? TimeUnit.MINUTES : TimeUnit.SECONDS;
                ShadowLooper.idleMainLooper(amount, unit);
                break;
            case "grant":
                String[] asked = shadowOf(activity()).getLastRequestedPermission().requestedPermissions;
                shadowOf(application).grantPermissions(asked);
                activity().onRequestPermissionsResult(PermissionHelper.REQUEST_CODE, asked, new int[asked.length]);
                break;
            case "tap":
                controller.newIntent(new Intent(application, MainActivity.class).putExtra("user_id", argument));
                break;
            case "location":
                shadowOf(locationManager).setLocationEnabled("on".equals(argument));
                break;
            case "settings":
                activity().onActivityResult(shadowOf(activity()).getLastIntentSenderRequest().requestCode,
                        "ok".equals(argument) ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
                break;
            case "destroy":
                controller.pause().stop().destroy();
                break;
            default:
                throw new IllegalArgumentException("Unknown event " + line);
        }
        settle();
    }

    /**
     * Runs what is due now on the main looper, starts and stops the app's services as the system
     * would, and prints the calls native code made into Dart.
     */
    public void settle() {
        ShadowLooper.idleMainLooper();
        ShadowApplication system = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent intent; (intent = system.getNextStartedService()) != null; ) {
            if (intent.getComponent() != null) {
                Intent started = intent;
                services.computeIfAbsent(started.getComponent().getClassName(), name -> Robolectric.buildService(
                        serviceClass(name), started).create()).startCommand(0, services.size());
            }
        }
        for (Intent intent; (intent = system.getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
        ShadowLooper.idleMainLooper();
        List<MethodCall> sent = MainActivity.messenger.sentToDart;
        for (; dartCallsPrinted < sent.size(); dartCallsPrinted++) {
            System.out.println("<< " + sent.get(dartCallsPrinted).method + " " + sent.get(dartCallsPrinted).arguments);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(String name) {
        try {
            return (Class<? extends Service>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Map<String, Object> toMap(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json.opt(key));
        }
        return map;
    }
}
