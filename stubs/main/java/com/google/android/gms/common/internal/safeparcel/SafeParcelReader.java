package com.google.android.gms.common.internal.safeparcel;

import android.os.BadParcelableException;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Stand-in for play-services-basement's SafeParcelReader: reads what SafeParcelWriter writes. A field whose
 * size is 0 reads as null; each read ends at the end its size gives.
 */
public final class SafeParcelReader {
    private SafeParcelReader() {
    }

    /** Reads an object's header and returns the position where the object ends. */
    public static int validateObjectHeader(Parcel in) {
        if (in.readInt() != SafeParcelWriter.OBJECT_HEADER) {
            throw new BadParcelableException("Expected an object header");
        }
        int size = in.readInt();
        return in.dataPosition() + size;
    }

    public static int readHeader(Parcel in) {
        return in.readInt();
    }

    public static int getFieldId(int header) {
        return header;
    }

    public static int readInt(Parcel in, int header) {
        in.readInt();
        return in.readInt();
    }

    public static boolean readBoolean(Parcel in, int header) {
        return readInt(in, header) != 0;
    }

    public static long readLong(Parcel in, int header) {
        in.readInt();
        return in.readLong();
    }

    public static String createString(Parcel in, int header) {
        int end = end(in);
        String value = end == in.dataPosition() ? null : in.readString();
        in.setDataPosition(end);
        return value;
    }

    public static IBinder readIBinder(Parcel in, int header) {
        int end = end(in);
        IBinder value = end == in.dataPosition() ? null : in.readStrongBinder();
        in.setDataPosition(end);
        return value;
    }

    public static <T> T createParcelable(Parcel in, int header, Parcelable.Creator<T> creator) {
        int end = end(in);
        T value = end == in.dataPosition() ? null : creator.createFromParcel(in);
        in.setDataPosition(end);
        return value;
    }

    public static <T> ArrayList<T> createTypedList(Parcel in, int header, Parcelable.Creator<T> creator) {
        int end = end(in);
        ArrayList<T> value = end == in.dataPosition() ? null : in.createTypedArrayList(creator);
        in.setDataPosition(end);
        return value;
    }

    /** Skips a field. */
    public static void skipUnknownField(Parcel in, int header) {
        in.setDataPosition(end(in));
    }

    /** Checks that the object was read up to its end. */
    public static void ensureAtEnd(Parcel in, int end) {
        if (in.dataPosition() != end) {
            throw new BadParcelableException("Overread object, end is " + end + ", at " + in.dataPosition());
        }
    }

    private static int end(Parcel in) {
        int size = in.readInt();
        return in.dataPosition() + size;
    }
}
