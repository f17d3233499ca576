package app.activity;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.location.DetectedActivity;

import app.location.history.LocationDatabase;
import app.support.SessionPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the user's activity. Each change ends the trip of the previous activity and starts one
 * for the new activity in location_history.
 */
public class ActivityTracker extends BroadcastReceiver {
    public static final String ACTION = "com.dalberix.app.ACTIVITY_TRANSITION";
    private static final int[] ACTIVITY_TYPES = {DetectedActivity.IN_VEHICLE, DetectedActivity.ON_BICYCLE,
            DetectedActivity.ON_FOOT, DetectedActivity.STILL, DetectedActivity.WALKING, DetectedActivity.RUNNING};
    private static final String[] ACTIVITY_NAMES = {"IN_VEHICLE", "ON_BICYCLE", "ON_FOOT", "STILL", "WALKING", "RUNNING"};

    /** The activity of the trip under way, or null before the first change. */
    public static volatile String currentActivity;

    public static void startActivityTracking(Context context) {
        List<ActivityTransition> transitions = new ArrayList<>();
        for (int activityType : ACTIVITY_TYPES) {
            transitions.add(new ActivityTransition.Builder()
                    .setActivityType(activityType)
                    .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                    .build());
        }
        Intent intent = new Intent(ACTION).setClass(context, ActivityTracker.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        ActivityRecognition.getClient(context)
                .requestActivityTransitionUpdates(new ActivityTransitionRequest(transitions), pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ActivityTransitionResult.hasResult(intent)) {
            return;
        }
        for (ActivityTransitionEvent event : ActivityTransitionResult.extractResult(intent).getTransitionEvents()) {
            String activity = null;
            for (int i = 0; i < ACTIVITY_TYPES.length; i++) {
                if (ACTIVITY_TYPES[i] == event.getActivityType()) {
                    activity = ACTIVITY_NAMES[i];
                }
            }
            String previous = currentActivity;
            if (activity == null || event.getTransitionType() != ActivityTransition.ACTIVITY_TRANSITION_ENTER
                    || activity.equals(previous)) {
                continue;
            }
            LocationDatabase.recordTrip(activity, previous, SessionPrefs.getSavedLocation(context), previous != null, context);
            currentActivity = activity;
        }
    }
}
