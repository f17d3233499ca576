package com.google.android.gms.common.internal;

/** Stand-in for play-services-basement's Objects helper: null-safe equality. */
public final class Objects {
    private Objects() {
    }

    public static boolean equal(Object a, Object b) {
        return java.util.Objects.equals(a, b);
    }
}
