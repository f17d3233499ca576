package app.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/** The status the fused provider reports to a FusedLocationCallback. Field 1 is the status. */
public final class FusedLocationResult extends AbstractSafeParcelable {
    public static final Parcelable.Creator<FusedLocationResult> CREATOR = new Parcelable.Creator<FusedLocationResult>() {
        @Override
        public FusedLocationResult createFromParcel(Parcel in) {
            Status status = null;
            int end = SafeParcelReader.validateObjectHeader(in);
            while (in.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(in);
                if (SafeParcelReader.getFieldId(header) == 1) {
                    status = SafeParcelReader.createParcelable(in, header, Status.CREATOR);
                } else {
                    SafeParcelReader.skipUnknownField(in, header);
                }
            }
            SafeParcelReader.ensureAtEnd(in, end);
            return new FusedLocationResult(status);
        }

        @Override
        public FusedLocationResult[] newArray(int size) {
            return new FusedLocationResult[size];
        }
    };

    public final Status status;

    public FusedLocationResult(Status status) {
        this.status = status;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int headerPosition = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeParcelable(out, 1, this.status, flags, false);
        SafeParcelWriter.finishObjectHeader(out, headerPosition);
    }
}
