package app.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.LocationRequest;

import e5.b_2;

import java.util.ArrayList;

public final class LocationRequestInternalCreator implements Parcelable.Creator {
    public LocationRequestInternalCreator() {
    }

    @Override
    public final Object[] newArray(int size) {
        return new LocationRequestInternal[size];
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        ArrayList workSourceClients = null;
        LocationRequest request = null;
        String requestTag = null;
        boolean hideFromAppOps = false;
        boolean forceCoarseLocation = false;
        boolean forceLocation = false;
        boolean lowPowerMode = false;
        // Defaults apply when a field is absent: null list and strings, false flags, and
        // Long.MAX_VALUE, which the constructor treats as no stale interval.
        long staleMinInterval = Long.MAX_VALUE;  // 14

        // Only ids 1, 5, 8, 9, 11, 12, 13 and 14 are read. Everything else, including unknown ids,
        // is skipped by the default branch.
        int end = b_2.C(in);
        while(in.dataPosition() < end) {
            int header = b_2.t(in);
            switch(b_2.l(header)) {
                case 1:
                    request = b_2.e(in, header, LocationRequest.CREATOR);
                    break;
                case 5:
                    workSourceClients = b_2.j(in, header, d5.d_2.CREATOR);
                    break;
                case 8:
                    hideFromAppOps = b_2.m(in, header);
                    break;
                case 9:
                    forceCoarseLocation = b_2.m(in, header);
                    break;
                case 11:
                    forceLocation = b_2.m(in, header);
                    break;
                case 12:
                    lowPowerMode = b_2.m(in, header);
                    break;
                case 13:
                    requestTag = b_2.f(in, header);
                    break;
                case 14:
                    staleMinInterval = b_2.y(in, header);
                    break;
                default:
                    b_2.B(in, header);
                    break;
            }
        }

        b_2.k(in, end);
        // Data from LocationRequestInternal.writeToParcel holds only field 1, so every flag here
        // arrives as its default.
        return new LocationRequestInternal(request, workSourceClients, hideFromAppOps, forceCoarseLocation, forceLocation, lowPowerMode, requestTag, staleMinInterval);
    }
}
