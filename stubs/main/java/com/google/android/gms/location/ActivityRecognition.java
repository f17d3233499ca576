package com.google.android.gms.location;

import android.content.Context;

/** Stand-in for play-services-location's ActivityRecognition entry point. */
public final class ActivityRecognition {
    private ActivityRecognition() {
    }

    public static ActivityRecognitionClient getClient(Context context) {
        return new ActivityRecognitionClient(context);
    }
}
