package com.google.android.gms.location;

/** Stand-in for play-services-location's ActivityTransitionEvent: one transition that happened. */
public final class ActivityTransitionEvent {
    /**
     * There is no elapsed-time field, unlike play-services-location's event.
     */
    private final int activityType;
    private final int transitionType;

    ActivityTransitionEvent(int activityType, int transitionType) {
        this.activityType = activityType;
        this.transitionType = transitionType;
    }

    public int getActivityType() {
        return activityType;
    }

    public int getTransitionType() {
        return transitionType;
    }
}
