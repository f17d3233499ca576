package app.location;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import app.transition.LocationListenerInterface;

import e5.c_2;

/**
 * Parcelable request for update operations. create sets operation 2, createForCallback sets 4, and
 * other values come only from the parcel.
 */
public final class LocationRequestUpdateData extends e5.a_2 {
    public static final Parcelable.Creator<LocationRequestUpdateData> CREATOR = new LocationRequestUpdateDataCreator();
    public final int operation;
    public final IBinder serviceBinder;
    public final IBinder callbackBinder;
    public final PendingIntent pendingIntent;
    public final String tag;

    public LocationRequestUpdateData(int operation, IBinder serviceBinder, IBinder callbackBinder, PendingIntent intent, String tag) {
        this.operation = operation;
        this.serviceBinder = serviceBinder;
        this.callbackBinder = callbackBinder;
        this.pendingIntent = intent;
        this.tag = tag;
    }

    /**
     * request may be null. listener is cast to IBinder, so a non-Binder implementation throws
     * ClassCastException here.
     */
    public static LocationRequestUpdateData create(IInterface request, LocationListenerInterface listener, String tag) {
        return new LocationRequestUpdateData(2,
                request == null ? null : (IBinder) request,
                (IBinder) listener,
                null,
                tag);
    }

    public static LocationRequestUpdateData createForCallback(LocationStatusCallback callback) {
        return new LocationRequestUpdateData(4,
                null,
                (IBinder) callback,
                null,
                (String) null);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Field numbers 1, 2, 3, 4 and 6 must match LocationRequestUpdateDataCreator's cases.
        // Field 5 is never written. The header position is kept to close the object.
        int headerPosition = c_2.a(out);
        c_2.m(out, 1, this.operation);
        c_2.l(out, 2, this.serviceBinder, false);
        c_2.l(out, 3, this.callbackBinder, false);
        c_2.t(out, 4, this.pendingIntent, flags, false);
        c_2.u(out, 6, this.tag, false);
        c_2.b(out, headerPosition);
    }
}
