package app.location;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Reads what FusedLocationRequest.writeToParcel writes; unknown ids are skipped. */
public final class FusedLocationRequestCreator implements Parcelable.Creator<FusedLocationRequest> {
    @Override
    public FusedLocationRequest[] newArray(int size) {
        return new FusedLocationRequest[size];
    }

    @Override
    public FusedLocationRequest createFromParcel(Parcel in) {
        int version = 1;
        LocationRequestInternal locationRequest = null;
        IBinder statusCallback = null;
        PendingIntent pendingIntent = null;
        IBinder locationListener = null;
        IBinder fusedCallback = null;
        String tag = null;
        int end = SafeParcelReader.validateObjectHeader(in);
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    version = SafeParcelReader.readInt(in, header);
                    break;
                case 2:
                    locationRequest = SafeParcelReader.createParcelable(in, header, LocationRequestInternal.CREATOR);
                    break;
                case 3:
                    statusCallback = SafeParcelReader.readIBinder(in, header);
                    break;
                case 4:
                    pendingIntent = SafeParcelReader.createParcelable(in, header, PendingIntent.CREATOR);
                    break;
                case 5:
                    locationListener = SafeParcelReader.readIBinder(in, header);
                    break;
                case 6:
                    fusedCallback = SafeParcelReader.readIBinder(in, header);
                    break;
                case 8:
                    tag = SafeParcelReader.createString(in, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(in, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(in, end);
        return new FusedLocationRequest(version, locationRequest, statusCallback, locationListener, pendingIntent,
                fusedCallback, tag);
    }
}
