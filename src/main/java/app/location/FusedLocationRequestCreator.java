package app.location;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import e5.b_2;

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
        int end = b_2.C(in);
        while (in.dataPosition() < end) {
            int header = b_2.t(in);
            switch (b_2.l(header)) {
                case 1:
                    version = b_2.v(in, header);
                    break;
                case 2:
                    locationRequest = b_2.e(in, header, LocationRequestInternal.CREATOR);
                    break;
                case 3:
                    statusCallback = b_2.u(in, header);
                    break;
                case 4:
                    pendingIntent = b_2.e(in, header, PendingIntent.CREATOR);
                    break;
                case 5:
                    locationListener = b_2.u(in, header);
                    break;
                case 6:
                    fusedCallback = b_2.u(in, header);
                    break;
                case 8:
                    tag = b_2.f(in, header);
                    break;
                default:
                    b_2.B(in, header);
                    break;
            }
        }
        b_2.k(in, end);
        return new FusedLocationRequest(version, locationRequest, statusCallback, locationListener, pendingIntent,
                fusedCallback, tag);
    }
}
