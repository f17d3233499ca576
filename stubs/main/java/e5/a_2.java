package e5;

import android.os.Parcelable;

/** Stand-in for play-services-basement's AbstractSafeParcelable: written with c_2, read with b_2. */
public abstract class a_2 implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
