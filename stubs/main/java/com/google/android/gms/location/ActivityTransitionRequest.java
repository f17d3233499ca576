package com.google.android.gms.location;

import java.util.List;

/** Stand-in for play-services-location's ActivityTransitionRequest: the transitions wanted. */
public final class ActivityTransitionRequest {
    final List<ActivityTransition> transitions;

    public ActivityTransitionRequest(List<ActivityTransition> transitions) {
        this.transitions = transitions;
    }
}
