package app.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import e5.b_2;
import e5.c_2;

/** The status the fused provider reports to a FusedLocationCallback. Field 1 is the status. */
public final class FusedLocationResult extends e5.a_2 {
    public static final Parcelable.Creator<FusedLocationResult> CREATOR = new Parcelable.Creator<FusedLocationResult>() {
        @Override
        public FusedLocationResult createFromParcel(Parcel in) {
            Status status = null;
            int end = b_2.C(in);
            while (in.dataPosition() < end) {
                int header = b_2.t(in);
                if (b_2.l(header) == 1) {
                    status = b_2.e(in, header, Status.CREATOR);
                } else {
                    b_2.B(in, header);
                }
            }
            b_2.k(in, end);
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
        int headerPosition = c_2.a(out);
        c_2.t(out, 1, this.status, flags, false);
        c_2.b(out, headerPosition);
    }
}
