package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;

/** Stand-in for play-services-base's Api: an API's name, the builder of its client and its key. */
public final class Api<O> {
    public final String name;
    public final AbstractClientBuilder builder;
    public final ClientKey key;

    public Api(String name, AbstractClientBuilder builder, ClientKey key) {
        this.name = name;
        this.builder = builder;
        this.key = key;
    }

    /** The key a connected client is kept under. */
    public static final class ClientKey {
    }

    /** API options; NoOptions is the "no options" kind and NO_OPTIONS its one instance. */
    public interface ApiOptions {
        NoOptions NO_OPTIONS = new NoOptions();

        final class NoOptions implements ApiOptions {
        }
    }

    /** Builds the client of a connection. */
    public abstract static class AbstractClientBuilder {
        public abstract Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options,
                ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener);
    }

    /** A client: connecting reports to the callbacks it was built with. */
    public interface Client {
        void connect();
    }
}
