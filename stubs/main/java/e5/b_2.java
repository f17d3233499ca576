package e5;

import android.os.BadParcelableException;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Stand-in for play-services-basement's SafeParcelReader: reads what c_2 writes. A field whose
 * size is 0 reads as null; each read ends at the end its size gives.
 */
public final class b_2 {
    private b_2() {
    }

    /** Reads an object's header and returns the position where the object ends. */
    public static int C(Parcel in) {
        if (in.readInt() != c_2.OBJECT_HEADER) {
            throw new BadParcelableException("Expected an object header");
        }
        int size = in.readInt();
        return in.dataPosition() + size;
    }

    public static int t(Parcel in) {
        return in.readInt();
    }

    public static int l(int header) {
        return header;
    }

    public static int v(Parcel in, int header) {
        in.readInt();
        return in.readInt();
    }

    public static boolean m(Parcel in, int header) {
        return v(in, header) != 0;
    }

    public static long y(Parcel in, int header) {
        in.readInt();
        return in.readLong();
    }

    public static String f(Parcel in, int header) {
        int end = end(in);
        String value = end == in.dataPosition() ? null : in.readString();
        in.setDataPosition(end);
        return value;
    }

    public static IBinder u(Parcel in, int header) {
        int end = end(in);
        IBinder value = end == in.dataPosition() ? null : in.readStrongBinder();
        in.setDataPosition(end);
        return value;
    }

    public static <T> T e(Parcel in, int header, Parcelable.Creator<T> creator) {
        int end = end(in);
        T value = end == in.dataPosition() ? null : creator.createFromParcel(in);
        in.setDataPosition(end);
        return value;
    }

    public static <T> ArrayList<T> j(Parcel in, int header, Parcelable.Creator<T> creator) {
        int end = end(in);
        ArrayList<T> value = end == in.dataPosition() ? null : in.createTypedArrayList(creator);
        in.setDataPosition(end);
        return value;
    }

    /** Skips a field. */
    public static void B(Parcel in, int header) {
        in.setDataPosition(end(in));
    }

    /** Checks that the object was read up to its end. */
    public static void k(Parcel in, int end) {
        if (in.dataPosition() != end) {
            throw new BadParcelableException("Overread object, end is " + end + ", at " + in.dataPosition());
        }
    }

    private static int end(Parcel in) {
        int size = in.readInt();
        return in.dataPosition() + size;
    }
}
