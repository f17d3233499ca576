package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for play-services-location's ActivityRecognitionClient. There is no activity sensor:
 * the device side reports a transition with {@link #deliverTransition}, which sends it to each
 * pending intent of this app that asked for it.
 */
public final class ActivityRecognitionClient {
    private static final Map<Context, Map<PendingIntent, ActivityTransitionRequest>> REQUESTS = new WeakHashMap<>();

    private final Context context;

    ActivityRecognitionClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Task<Void> requestActivityTransitionUpdates(ActivityTransitionRequest request, PendingIntent intent) {
        synchronized (REQUESTS) {
            REQUESTS.computeIfAbsent(context, key -> new HashMap<>()).put(intent, request);
        }
        // The task succeeds at once, with no permission check; play-services-location completes it
        // only after Google Play services answers.
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    /** Device side: the user's activity changed. */
    public static void deliverTransition(Context context, int activityType, int transitionType) throws PendingIntent.CanceledException {
        Map<PendingIntent, ActivityTransitionRequest> requests;
        synchronized (REQUESTS) {
            requests = new HashMap<>(REQUESTS.getOrDefault(context.getApplicationContext(), new HashMap<>()));
        }
        for (Map.Entry<PendingIntent, ActivityTransitionRequest> request : requests.entrySet()) {
            for (ActivityTransition transition : request.getValue().transitions) {
                if (transition.activityType == activityType && transition.transitionType == transitionType) {
                    // The intent carries one event and no timestamp; play-services-location's
                    // result holds a list of events, each with its elapsed time.
                    Intent result = new Intent()
                            .putExtra(ActivityTransitionResult.EXTRA_ACTIVITY_TYPE, activityType)
                            .putExtra(ActivityTransitionResult.EXTRA_TRANSITION_TYPE, transitionType);
                    request.getKey().send(context, 0, result);
                }
            }
        }
    }
}
