package com.google.android.gms.common.api.internal;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

/**
 * Stand-in for play-services-base's ListenerHolder: a listener, the looper its calls run on, and
 * its key. Once cleared, posted calls are dropped and the key reads null.
 */
public final class j_2<L> {
    private final Looper looper;
    private volatile L listener;
    private volatile a_2 key;

    j_2(L listener, Looper looper, String listenerType) {
        this.looper = looper;
        this.listener = listener;
        this.key = new a_2(listener, listenerType);
    }

    public void a() {
        this.listener = null;
        this.key = null;
    }

    public a_2 b() {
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
    public static final class a_2 {
        private final Object listener;
        private final String listenerType;

        a_2(Object listener, String listenerType) {
            this.listener = listener;
            this.listenerType = listenerType;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof a_2 && ((a_2) other).listener == listener
                    && ((a_2) other).listenerType.equals(listenerType);
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(listener) * 31 + listenerType.hashCode();
        }
    }
}
