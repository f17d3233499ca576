package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcelable;

/**
 * Stand-in for play-services-basement's AbstractSafeParcelable: written with SafeParcelWriter, read
 * with SafeParcelReader.
 */
public abstract class AbstractSafeParcelable implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
