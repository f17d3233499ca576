package com.google.android.gms.common.api.internal;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

/**
 * Stand-in for play-services-base's ListenerHolder: a listener, the looper its calls run on, and
 * its key. Once cleared, posted calls are dropped and the key reads null.
 */
public final class ListenerHolder<L> {
    private final Looper looper;
    private volatile L listener;
    private volatile ListenerKey key;

    ListenerHolder(L listener, Looper looper, String listenerType) {
        this.looper = looper;
        this.listener = listener;
        this.key = new ListenerKey(listener, listenerType);
    }

    public void clear() {
        this.listener = null;
        this.key = null;
    }

    public ListenerKey getListenerKey() {
        return key;
    }

    /** Runs the call on the holder's looper, unless the holder was cleared by then. */
    public void post(Consumer<? super L> call) {
        new Handler(looper).post(() -> {
            L current = listener;
            if (current != null) {
                call.accept(current);
            }
        });
    }

    /** Identifies a listener: the same listener object under the same type name. */
    public static final class ListenerKey {
        private final Object listener;
        private final String listenerType;

        ListenerKey(Object listener, String listenerType) {
            this.listener = listener;
            this.listenerType = listenerType;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof ListenerKey && ((ListenerKey) other).listener == listener
                    && ((ListenerKey) other).listenerType.equals(listenerType);
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(listener) * 31 + listenerType.hashCode();
        }
    }
}
