package d5;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for play-services-basement's ClientIdentity: the uid and package of a caller. */
public final class d_2 implements Parcelable {
    public static final Parcelable.Creator<d_2> CREATOR = new Parcelable.Creator<d_2>() {
        @Override
        public d_2 createFromParcel(Parcel in) {
            return new d_2(in.readInt(), in.readString());
        }

        @Override
        public d_2[] newArray(int size) {
            return new d_2[size];
        }
    };

    public final int a;
    public final String b;

    public d_2(int uid, String packageName) {
        this.a = uid;
        this.b = packageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(a);
        out.writeString(b);
    }
}
