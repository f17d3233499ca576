package com.google.android.gms.common.internal;

/** Stand-in for play-services-base's ClientSettings: the settings a client is built with. */
public final class ClientSettings {
}
