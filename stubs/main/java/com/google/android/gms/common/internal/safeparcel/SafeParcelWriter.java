package com.google.android.gms.common.internal.safeparcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for play-services-basement's SafeParcelWriter. An object is a header mark and its size,
 * then its fields; a field is its id, its size and its value, so a reader can skip unknown ids.
 * A null value is left out, or written with size 0 when writeNull is set.
 */
public final class SafeParcelWriter {
    static final int OBJECT_HEADER = 0x4F45;

    private SafeParcelWriter() {
    }

    /** Opens an object; the returned position is closed by finishObjectHeader. */
    public static int beginObjectHeader(Parcel out) {
        out.writeInt(OBJECT_HEADER);
        return openSize(out);
    }

    public static void finishObjectHeader(Parcel out, int sizePosition) {
        int end = out.dataPosition();
        out.setDataPosition(sizePosition);
        out.writeInt(end - sizePosition - 4);
        out.setDataPosition(end);
    }

    public static void writeInt(Parcel out, int id, int value) {
        out.writeInt(id);
        out.writeInt(4);
        out.writeInt(value);
    }

    public static void writeParcelable(Parcel out, int id, Parcelable value, int flags, boolean writeNull) {
        if (field(out, id, value, writeNull)) {
            int sizePosition = openSize(out);
            value.writeToParcel(out, flags);
            finishObjectHeader(out, sizePosition);
        }
    }

    public static void writeIBinder(Parcel out, int id, IBinder value, boolean writeNull) {
        if (field(out, id, value, writeNull)) {
            int sizePosition = openSize(out);
            out.writeStrongBinder(value);
            finishObjectHeader(out, sizePosition);
        }
    }

    public static void writeString(Parcel out, int id, String value, boolean writeNull) {
        if (field(out, id, value, writeNull)) {
            int sizePosition = openSize(out);
            out.writeString(value);
            finishObjectHeader(out, sizePosition);
        }
    }

    /** Writes the id of a field whose value follows; a null value is written as empty, or not at all. */
    private static boolean field(Parcel out, int id, Object value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                out.writeInt(id);
                out.writeInt(0);
            }
            return false;
        }
        out.writeInt(id);
        return true;
    }

    private static int openSize(Parcel out) {
        int sizePosition = out.dataPosition();
        out.writeInt(0);
        return sizePosition;
    }
}
