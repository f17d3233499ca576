package app.location;

import android.content.Context;
import android.os.Looper;

public final class LocationClientBuilder extends c5.a_2.a_3 {
    /**
     * Creates a LocationServiceClient for each connection of the API declared in
     * FusedLocationClient under "LocationServices.API".
     */
    @Override
    public final c5.a_2.f_2 b(Context context, Looper looper, d5.e_2 clientSettings, Object obj,
            com.google.android.gms.common.api.internal.e_2 connectionCallbacks,
            com.google.android.gms.common.api.internal.m_2 connectionFailedListener) {
        c5.a_2.d_2.c_2 options = (c5.a_2.d_2.c_2) obj;
        return new LocationServiceClient(context, looper, clientSettings, connectionCallbacks, connectionFailedListener);
    }
}
