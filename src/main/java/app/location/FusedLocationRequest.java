/*
 * Safe-parcelable request that bundles a LocationRequestInternal with optional delivery targets (a
 * status callback, a location listener, a pending intent, a fused-location callback) and a tag.
 * The constructor receives the callbacks as raw binders and wraps each as an interface.
 * writeToParcel turns each back into a binder and writes every value under a fixed field id.
 */
package app.location;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import app.transition.LocationListenerInterface;
import app.transition.LocationListenerStub;
import app.transition.StatusCallbackInterface;
import app.transition.StatusCallbackStub;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

@Deprecated
public final class FusedLocationRequest extends AbstractSafeParcelable {
    public static final Parcelable.Creator<FusedLocationRequest> CREATOR = new FusedLocationRequestCreator();
    /**
     * The trailing numbers are the safe-parcel field ids that writeToParcel uses. Fields are
     * declared out of id order and id 7 is never written.
     */
    public final int version;    // 1
    public final LocationRequestInternal locationRequest; // 2
    public final StatusCallbackInterface statusCallback;          // 3
    public final LocationListenerInterface locationListener;      // 5
    public final FusedLocationCallback fusedCallback;          // 6
    public final PendingIntent pendingIntent;                   // 4

    public FusedLocationRequest(int version,
                         LocationRequestInternal locationRequest, IBinder statusCallbackBinder, IBinder locationListenerBinder,
                         PendingIntent pendingIntent, IBinder fusedLocationProviderCallback, String tag) {
        this.version = version;

        this.locationRequest = locationRequest;

        // A null binder leaves the field null, and writeToParcel then passes a null binder for it.
        this.statusCallback = statusCallbackBinder == null ? null : StatusCallbackStub.asInterface(statusCallbackBinder);
        this.pendingIntent = pendingIntent;

        this.locationListener = locationListenerBinder != null ? LocationListenerStub.asInterface(locationListenerBinder) : null;

        FusedLocationCallback callbackInterface;
        // For the fused callback, a binder that lives in this process and implements the
        // descriptor is used directly through queryLocalInterface. Any other binder, such as one
        // from another process, is wrapped in FusedLocationCallbackAdapter.
        if (fusedLocationProviderCallback == null) {
            callbackInterface = null;
        } else {
            IInterface localInterface = fusedLocationProviderCallback.queryLocalInterface("com.google.android.gms.location.internal.IFusedLocationProviderCallback");
            if (localInterface instanceof FusedLocationCallback) {
                callbackInterface = (FusedLocationCallback)localInterface;
            } else {
                callbackInterface = new FusedLocationCallbackAdapter(fusedLocationProviderCallback);
            }
        }

        // Both branches assign callbackInterface, so the field is null exactly when the binder
        // argument was null.
        this.fusedCallback = callbackInterface;
        this.tag = tag;
    }
    public final String tag;  // 8

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // beginObjectHeader reserves the object header and returns its position, and
        // finishObjectHeader completes it from that position. Every field write must sit between
        // the two calls.
        int headerPosition = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 1, this.version);
        SafeParcelWriter.writeParcelable(out, 2, this.locationRequest, flags, false);
        IInterface status = this.statusCallback;
        // The null check avoids calling asBinder on an absent callback. For example, a request
        // built with only a pending intent hands null binders to ids 3, 5 and 6.
        IBinder binder = status == null ? null : status.asBinder();
        SafeParcelWriter.writeIBinder(out, 3, binder, false);
        SafeParcelWriter.writeParcelable(out, 4, this.pendingIntent, flags, false);
        IInterface listener = this.locationListener;
        binder = listener == null ? null : listener.asBinder();
        SafeParcelWriter.writeIBinder(out, 5, binder, false);
        IInterface fused = this.fusedCallback;
        binder = fused == null ? null : fused.asBinder();
        SafeParcelWriter.writeIBinder(out, 6, binder, false);
        // The tag goes last under id 8, after the fused callback under id 6.
        SafeParcelWriter.writeString(out, 8, this.tag, false);
        SafeParcelWriter.finishObjectHeader(out, headerPosition);
    }
}
