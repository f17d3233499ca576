package com.google.android.gms.common.api.internal;

/** Stand-in for play-services-base's connection-failed listener. */
public interface m_2 {
    void onConnectionFailed();
}
