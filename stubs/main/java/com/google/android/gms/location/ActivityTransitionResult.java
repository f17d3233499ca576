package com.google.android.gms.location;

import android.content.Intent;

import java.util.Collections;
import java.util.List;

/** Stand-in for play-services-location's ActivityTransitionResult: the events an intent carries. */
public final class ActivityTransitionResult {
    static final String EXTRA_ACTIVITY_TYPE = "activity_recognition.activity_type";
    static final String EXTRA_TRANSITION_TYPE = "activity_recognition.transition_type";

    private final List<ActivityTransitionEvent> events;

    private ActivityTransitionResult(List<ActivityTransitionEvent> events) {
        this.events = events;
    }

    public static boolean hasResult(Intent intent) {
        return intent != null && intent.hasExtra(EXTRA_ACTIVITY_TYPE);
    }

    public static ActivityTransitionResult extractResult(Intent intent) {
        if (!hasResult(intent)) {
            return null;
        }
        // This is always a single event read from two int extras; play-services-location's result
        // may carry several events.
        return new ActivityTransitionResult(Collections.singletonList(new ActivityTransitionEvent(
                intent.getIntExtra(EXTRA_ACTIVITY_TYPE, 0), intent.getIntExtra(EXTRA_TRANSITION_TYPE, 0))));
    }

    public List<ActivityTransitionEvent> getTransitionEvents() {
        return events;
    }
}
