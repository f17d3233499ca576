package app.location;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import e5.b_2;

public final class LocationRequestUpdateDataCreator implements Parcelable.Creator {
    public LocationRequestUpdateDataCreator() {
    }

    @Override
    public final Object[] newArray(int size) {
        return new LocationRequestUpdateData[size];
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        // Trailing numbers are field ids. Absent fields stay null, and operation stays 0.
        PendingIntent intent = null;  // 4
        IBinder serviceBinder = null;  // 2
        IBinder callbackBinder = null;  // 3
        String tag = null;  // 6

        // Reads until the object's end offset. The default branch skips unknown ids, so extra
        // fields from another writer do not break parsing.
        int end = b_2.C(in);
        int operation = 0;
        while (in.dataPosition() < end) {
            int header = b_2.t(in);
            switch (b_2.l(header)) {
                case 1:
                    operation = b_2.v(in, header);
                    break;
                case 2:
                    serviceBinder = b_2.u(in, header);
                    break;
                case 3:
                    callbackBinder = b_2.u(in, header);
                    break;
                case 4:
                    intent = b_2.e(in, header, PendingIntent.CREATOR);
                    break;
                case 6:
                    tag = b_2.f(in, header);
                    break;
                default:
                    b_2.B(in, header);
                    break;
            }
        }

        // Runs after the loop so the position check covers every field consumed.
        b_2.k(in, end);
        return new LocationRequestUpdateData(operation, serviceBinder, callbackBinder, intent, tag);
    }
}
