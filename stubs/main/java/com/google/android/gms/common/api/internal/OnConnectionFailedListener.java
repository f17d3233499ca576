package com.google.android.gms.common.api.internal;

/** Stand-in for play-services-base's connection-failed listener. */
public interface OnConnectionFailedListener {
    void onConnectionFailed();
}
