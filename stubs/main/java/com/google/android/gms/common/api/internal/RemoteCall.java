package com.google.android.gms.common.api.internal;

import android.os.RemoteException;

/** Stand-in for play-services-base's RemoteCall: one call run against a connected client. */
public interface RemoteCall {
    void accept(Object client, Object taskSource) throws RemoteException;
}
