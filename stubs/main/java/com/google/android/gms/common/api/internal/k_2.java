package com.google.android.gms.common.api.internal;

import android.os.Looper;

/** Stand-in for play-services-base's ListenerHolders: makes holders and their keys. */
public final class k_2 {
    private k_2() {
    }

    public static <L> j_2<L> a(L listener, Looper looper, String listenerType) {
        return new j_2<>(listener, looper, listenerType);
    }

    public static j_2.a_2 b(Object listener, String listenerType) {
        return new j_2.a_2(listener, listenerType);
    }
}
