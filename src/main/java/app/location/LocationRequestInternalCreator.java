/*
 * Rebuilds a LocationRequestInternal from its safe-parcel form. It reads tagged fields until the
 * object's end and keeps a default for any field that is absent. It then passes everything to the
 * constructor, which merges the options into one LocationRequest. Unknown field ids are skipped,
 * so a parcel with extra fields still parses.
 */
package app.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.LocationRequest;

import com.google.android.gms.common.internal.ClientIdentity;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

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
        // Defaults stand in for absent fields. False flags change nothing and Long.MAX_VALUE means
        // no max update age, so a parcel holding only field 1 yields that request unchanged.
        ArrayList workSourceClients = null;
        LocationRequest request = null;
        String requestTag = null;
        boolean hideFromAppOps = false;
        boolean forceCoarseLocation = false;
        boolean forceLocation = false;
        boolean lowPowerMode = false;
        long staleMinInterval = Long.MAX_VALUE;  // 14

        // The returned end offset bounds the loop, so reading stops at this object's data and does
        // not consume what follows.
        int end = SafeParcelReader.validateObjectHeader(in);
        while(in.dataPosition() < end) {
            // Each field starts with a header, and getFieldId takes the id that selects the branch
            // below.
            int header = SafeParcelReader.readHeader(in);
            switch(SafeParcelReader.getFieldId(header)) {
                case 1:
                    request = SafeParcelReader.createParcelable(in, header, LocationRequest.CREATOR);
                    break;
                case 5:
                    workSourceClients = SafeParcelReader.createTypedList(in, header, ClientIdentity.CREATOR);
                    break;
                case 8:
                    hideFromAppOps = SafeParcelReader.readBoolean(in, header);
                    break;
                case 9:
                    forceCoarseLocation = SafeParcelReader.readBoolean(in, header);
                    break;
                case 11:
                    forceLocation = SafeParcelReader.readBoolean(in, header);
                    break;
                case 12:
                    lowPowerMode = SafeParcelReader.readBoolean(in, header);
                    break;
                case 13:
                    requestTag = SafeParcelReader.createString(in, header);
                    break;
                // Each case simply assigns, so if an id appears twice the later value wins.
                case 14:
                    staleMinInterval = SafeParcelReader.readLong(in, header);
                    break;
                default:
                    // Ids 2 to 4, 6, 7 and 10 fall through here along with any others.
                    SafeParcelReader.skipUnknownField(in, header);
                    break;
            }
        }

        SafeParcelReader.ensureAtEnd(in, end);
        // If field 1 was missing, a null request reaches the constructor.
        return new LocationRequestInternal(request, workSourceClients, hideFromAppOps, forceCoarseLocation, forceLocation, lowPowerMode, requestTag, staleMinInterval);
    }
}
