/*
 * Parcelable message describing one location-update operation: an operation code plus an optional
 * service binder, callback binder, pending intent and tag. The two factories fix the operation
 * code at 2 or 4 and place the supplied callback in the callback slot. writeToParcel emits the
 * values under ids 1, 2, 3, 4 and 6, which LocationRequestUpdateDataCreator reads back.
 */
package app.location;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import app.transition.LocationListenerInterface;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class LocationRequestUpdateData extends AbstractSafeParcelable {
    public static final Parcelable.Creator<LocationRequestUpdateData> CREATOR = new LocationRequestUpdateDataCreator();
    /**
     * Defaults to 0 when read from a parcel that lacks field 1.
     */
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

    public static LocationRequestUpdateData create(IInterface request, LocationListenerInterface listener, String tag) {
        // Both arguments are cast directly to IBinder, so each must be an object that is itself a
        // binder, such as a local stub. Operation 2 also carries the tag and no intent.
        return new LocationRequestUpdateData(2,
                request == null ? null : (IBinder) request,
                (IBinder) listener,
                null,
                tag);
    }

    public static LocationRequestUpdateData createForCallback(LocationStatusCallback callback) {
        // Operation 4 sets only the callback binder. The service binder, intent and tag are all
        // null.
        return new LocationRequestUpdateData(4,
                null,
                (IBinder) callback,
                null,
                null);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int headerPosition = SafeParcelWriter.beginObjectHeader(out);
        // These ids must match the creator's switch, and id 5 is not used. The final false is
        // passed for every field alike.
        SafeParcelWriter.writeInt(out, 1, this.operation);
        SafeParcelWriter.writeIBinder(out, 2, this.serviceBinder, false);
        SafeParcelWriter.writeIBinder(out, 3, this.callbackBinder, false);
        SafeParcelWriter.writeParcelable(out, 4, this.pendingIntent, flags, false);
        SafeParcelWriter.writeString(out, 6, this.tag, false);
        SafeParcelWriter.finishObjectHeader(out, headerPosition);
    }
}
