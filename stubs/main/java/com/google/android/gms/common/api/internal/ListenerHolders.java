package com.google.android.gms.common.api.internal;

import android.os.Looper;

/** Stand-in for play-services-base's ListenerHolders: makes holders and their keys. */
public final class ListenerHolders {
    private ListenerHolders() {
    }

    public static <L> ListenerHolder<L> createListenerHolder(L listener, Looper looper, String listenerType) {
        return new ListenerHolder<>(listener, looper, listenerType);
    }

    /**
     * No checks here; play-services-base rejects a null listener or type.
     */
    public static ListenerHolder.ListenerKey createListenerKey(Object listener, String listenerType) {
        return new ListenerHolder.ListenerKey(listener, listenerType);
    }
}
