package com.google.android.gms.location;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.WorkSource;

import java.util.Objects;

/**
 * Stand-in for play-services-location's LocationRequest: how often and how precisely fixes are
 * wanted. Setters of the first kind change the request; the Builder copies one and sets more.
 */
public final class LocationRequest implements Parcelable {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    public static final Parcelable.Creator<LocationRequest> CREATOR = new Parcelable.Creator<LocationRequest>() {
        @Override
        public LocationRequest createFromParcel(Parcel in) {
            LocationRequest request = new LocationRequest();
            request.priority = in.readInt();
            request.intervalMillis = in.readLong();
            request.fastestIntervalMillis = in.readLong();
            request.smallestDisplacementMeters = in.readFloat();
            request.maxUpdateAgeMillis = in.readLong();
            request.throttleBehavior = in.readInt();
            request.granularity = in.readInt();
            request.bypass = in.readInt() != 0;
            request.lowPower = in.readInt() != 0;
            request.workSource = in.readParcelable(WorkSource.class.getClassLoader());
            return request;
        }

        @Override
        public LocationRequest[] newArray(int size) {
            return new LocationRequest[size];
        }
    };

    public int priority = 102;
    public long intervalMillis = 3600000L;
    public long fastestIntervalMillis = 600000L;
    public float smallestDisplacementMeters;
    public long maxUpdateAgeMillis = Long.MAX_VALUE;
    public int throttleBehavior;
    public int granularity;
    public boolean bypass;
    public boolean lowPower;
    public WorkSource workSource;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /**
     * Any value is taken here; play-services-location throws IllegalArgumentException for an
     * unknown priority.
     */
    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    /**
     * No range check here; play-services-location rejects a negative interval.
     */
    public LocationRequest setFastestInterval(long fastestIntervalMillis) {
        this.fastestIntervalMillis = fastestIntervalMillis;
        return this;
    }

    /**
     * No range check here; play-services-location rejects a negative interval.
     */
    public LocationRequest setInterval(long intervalMillis) {
        this.intervalMillis = intervalMillis;
        return this;
    }

    /**
     * No range check here; play-services-location rejects negative meters.
     */
    public LocationRequest setSmallestDisplacement(float meters) {
        this.smallestDisplacementMeters = meters;
        return this;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof LocationRequest)) {
            return false;
        }
        LocationRequest that = (LocationRequest) other;
        return priority == that.priority && intervalMillis == that.intervalMillis
                && fastestIntervalMillis == that.fastestIntervalMillis
                && smallestDisplacementMeters == that.smallestDisplacementMeters
                && maxUpdateAgeMillis == that.maxUpdateAgeMillis && throttleBehavior == that.throttleBehavior
                && granularity == that.granularity && bypass == that.bypass && lowPower == that.lowPower
                && Objects.equals(workSource, that.workSource);
    }

    @Override
    public int hashCode() {
        return Objects.hash(priority, intervalMillis, fastestIntervalMillis, smallestDisplacementMeters,
                maxUpdateAgeMillis, throttleBehavior, granularity, bypass, lowPower, workSource);
    }

    @Override
    public String toString() {
        return "LocationRequest[priority=" + priority + ", interval=" + intervalMillis + "ms, fastest="
                + fastestIntervalMillis + "ms, displacement=" + smallestDisplacementMeters + "m]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields go in a plain fixed order, not play-services-location's SafeParcelable format, so
     * such a parcel is read back only by this class's CREATOR.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(priority);
        out.writeLong(intervalMillis);
        out.writeLong(fastestIntervalMillis);
        out.writeFloat(smallestDisplacementMeters);
        out.writeLong(maxUpdateAgeMillis);
        out.writeInt(throttleBehavior);
        out.writeInt(granularity);
        out.writeInt(bypass ? 1 : 0);
        out.writeInt(lowPower ? 1 : 0);
        out.writeParcelable(workSource, flags);
    }

    /** Builds a request from a copy of another. */
    public static final class Builder {
        private final LocationRequest request;

        public Builder(LocationRequest copy) {
            Parcel parcel = Parcel.obtain();
            copy.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            this.request = CREATOR.createFromParcel(parcel);
            parcel.recycle();
        }

        public Builder setWorkSource(WorkSource workSource) {
            request.workSource = workSource;
            return this;
        }

        public Builder setThrottleBehavior(int throttleBehavior) {
            request.throttleBehavior = throttleBehavior;
            return this;
        }

        public Builder setGranularity(int granularity) {
            request.granularity = granularity;
            return this;
        }

        public Builder setBypass(boolean bypass) {
            request.bypass = bypass;
            return this;
        }

        public Builder setLowPower(boolean lowPower) {
            request.lowPower = lowPower;
            return this;
        }

        public Builder setMaxUpdateAgeMillis(long maxUpdateAgeMillis) {
            request.maxUpdateAgeMillis = maxUpdateAgeMillis;
            return this;
        }

        public LocationRequest build() {
            return request;
        }
    }
}
