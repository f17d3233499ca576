package com.google.android.gms.common.api.internal;

/** Stand-in for play-services-base's connection callbacks. */
public interface ConnectionCallbacks {
    void onConnected();
}
