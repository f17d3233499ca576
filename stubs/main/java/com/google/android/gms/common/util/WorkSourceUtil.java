package com.google.android.gms.common.util;

import android.os.WorkSource;

/** Stand-in for play-services-basement's WorkSourceUtil. */
public final class WorkSourceUtil {
    private WorkSourceUtil() {
    }

    /** Adds the caller to the work source. */
    public static void add(WorkSource workSource, int uid, String packageName) {
        workSource.add(uid, packageName);
    }
}
