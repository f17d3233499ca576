package app.location;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.common.api.internal.j_2;
import com.google.android.gms.common.api.internal.k_2;
import com.google.android.gms.common.api.internal.o_2;
import com.google.android.gms.common.api.internal.s_2;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.tasks.Task;

import app.transition.FusedLocationApi;
import app.transition.LocationListener;

public final class FusedLocationClient extends c5.f_2 implements FusedLocationApi {
    /**
     * Shared by all instances, so every client connects through the same API definition and
     * builder.
     */
    public static final c5.a_2.g_2 clientKey = new c5.a_2.g_2();
    public static final c5.a_2 api = new c5.a_2<>("LocationServices.API", new LocationClientBuilder(), clientKey);
    public static final Object lock = new Object();

    public FusedLocationClient(Context context) {
        super(context, api, c5.a_2.d_2.a, c5.f_2.a_2.c);
    }

    @Override
    public final String n(Context context) {
        return null;
    }

    @Override
    public final Task<Location> getLastLocation() {
        return j(s_2.a().b(LastLocationCall.CALL).e(2414).a());
    }

    @Override
    public final Task<Void> requestLocationUpdates(LocationRequest request, LocationListener listener, Looper looper) {
        // Looper.myLooper() is null on a thread without a prepared looper. The check then reports
        // "invalid null looper" instead of registering.
        if (looper == null) {
            looper = Looper.myLooper();
            d5.o_2.m(looper, "invalid null looper");
        }
        return requestLocationUpdatesInternal(request, k_2.a(listener, looper, LocationListener.class.getSimpleName()));
    }

    @Override
    public final Task<Void> removeLocationUpdates(LocationListener listener) {
        // Runnable::run converts the result on whichever thread completes the task, yielding
        // Task<Void>.
        return l(k_2.b(listener, LocationListener.class.getSimpleName()), 2418)
                .continueWith(Runnable::run, VoidResultConverter.CONVERTER);
    }

    public final Task requestLocationUpdatesInternal(LocationRequest request, j_2 listener) {
        // One registration object serves as both the unregister step and, through
        // LocationRemoteCall, the register step. Both therefore share its registered flag and
        // listener holder.
        LocationRegistration registration = new LocationRegistration(this, listener,
                LocationServiceClient::execute);
        LocationRemoteCall remoteCall = new LocationRemoteCall(registration, request);

        com.google.android.gms.common.api.internal.o_2 task = o_2.a()
                .b(remoteCall)
                .d(registration)
                .e(listener)
                .c(2436)
                .a();

        return k(task);
    }
}
