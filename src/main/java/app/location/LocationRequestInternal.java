/*
 * Legacy parcelable wrapper that folds older-style request options into a single LocationRequest.
 * The constructor seeds a builder from the given request, applies each option, and stores only the
 * built result. Equality, hashing, text and the parcel form therefore all depend on that merged
 * request alone, and requestTag is accepted but not kept.
 */
package app.location;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.WorkSource;

import com.google.android.gms.location.LocationRequest;

import com.google.android.gms.common.internal.ClientIdentity;
import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.util.WorkSourceUtil;

import java.util.List;

@Deprecated
public final class LocationRequestInternal extends AbstractSafeParcelable {
    public static final Parcelable.Creator<LocationRequestInternal> CREATOR = new LocationRequestInternalCreator();
    public LocationRequest locationRequest;

    public LocationRequestInternal(LocationRequest locationRequest, List workSourceClients, boolean hideFromAppOps, boolean forceCoarseLocation, boolean forceLocation, boolean lowPowerMode, String requestTag, long staleMinInterval) {
        LocationRequest.Builder builder = new LocationRequest.Builder(locationRequest);

        // A null list leaves the copied work source as it was. An empty list sets it to null.
        // Otherwise a new WorkSource gets every client's uid and package name; for two clients it
        // holds two entries.
        if (workSourceClients != null) {
            WorkSource workSource;
            if (workSourceClients.isEmpty()) {
                workSource = null;
            } else {
                workSource = new WorkSource();
                for (ClientIdentity client : (List<ClientIdentity>) workSourceClients) {
                    WorkSourceUtil.add(workSource, client.uid, client.packageName);
                }
            }
            builder.setWorkSource(workSource);
        }

        // Each flag can only turn a setting on. A false flag keeps whatever the copied request
        // already had.
        if (hideFromAppOps) {
            builder.setThrottleBehavior(1);
        }

        if (forceCoarseLocation) {
            builder.setGranularity(2);
        }


        if (forceLocation) {
            builder.setBypass(true);
        }

        if (lowPowerMode) {
            builder.setLowPower(true);
        }

        // Long.MAX_VALUE means not set, matching the creator's default and create(). Any other
        // value becomes the max update age; for example, 60000 sets it to 60000 ms.
        if (staleMinInterval != Long.MAX_VALUE) {
            builder.setMaxUpdateAgeMillis(staleMinInterval);
        }

        this.locationRequest = builder.build();
    }

    @Deprecated
    public static LocationRequestInternal create(String requestTag, LocationRequest request) {
        // Every option is neutral and the tag is dropped, so the result holds only a rebuilt copy
        // of request.
        return new LocationRequestInternal(request, null, false, false, false, false, null, Long.MAX_VALUE);
    }



    @Override
    public final boolean equals(Object other) {
        // Only the wrapped requests are compared, so two wrappers built from different options
        // that yield equal requests are equal.
        if (!(other instanceof LocationRequestInternal)) {
            return false;
        } else {
            LocationRequestInternal otherRequest = (LocationRequestInternal) other;
            return Objects.equal(this.locationRequest, otherRequest.locationRequest);
        }
    }

    @Override
    public final int hashCode() {
        return this.locationRequest.hashCode();
    }

    @Override
    public final String toString() {
        return this.locationRequest.toString();
    }


    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int headerPosition = SafeParcelWriter.beginObjectHeader(out);
        // Only the merged request is written, as field id 1.
        SafeParcelWriter.writeParcelable(out, 1, this.locationRequest, flags, false);
        SafeParcelWriter.finishObjectHeader(out, headerPosition);
    }
}
