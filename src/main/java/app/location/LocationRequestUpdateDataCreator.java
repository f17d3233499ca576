/*
 * Reads a LocationRequestUpdateData back from its safe-parcel form. It walks the tagged fields up
 * to the object's end and matches each id written by writeToParcel.
 */
package app.location;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class LocationRequestUpdateDataCreator implements Parcelable.Creator {
    public LocationRequestUpdateDataCreator() {
    }

    @Override
    public final Object[] newArray(int size) {
        return new LocationRequestUpdateData[size];
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        // Every absent field stays null, and the constructor accepts null for all four.
        PendingIntent intent = null;  // 4
        IBinder serviceBinder = null;  // 2
        IBinder callbackBinder = null;  // 3
        String tag = null;  // 6

        int end = SafeParcelReader.validateObjectHeader(in);
        // If field 1 is missing, the operation stays 0, a value neither factory produces.
        int operation = 0;
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            // A repeated id overwrites the earlier value, since each case simply assigns.
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    operation = SafeParcelReader.readInt(in, header);
                    break;
                case 2:
                    serviceBinder = SafeParcelReader.readIBinder(in, header);
                    break;
                case 3:
                    callbackBinder = SafeParcelReader.readIBinder(in, header);
                    break;
                case 4:
                    intent = SafeParcelReader.createParcelable(in, header, PendingIntent.CREATOR);
                    break;
                case 6:
                    tag = SafeParcelReader.createString(in, header);
                    break;
                // Unknown ids, including 5, are skipped, so extra fields from another writer do
                // not break parsing.
                default:
                    SafeParcelReader.skipUnknownField(in, header);
                    break;
            }
        }

        SafeParcelReader.ensureAtEnd(in, end);
        // Built only after the end check, so a partially read object is never returned.
        return new LocationRequestUpdateData(operation, serviceBinder, callbackBinder, intent, tag);
    }
}
