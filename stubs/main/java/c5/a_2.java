package c5;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.internal.e_2;
import com.google.android.gms.common.api.internal.m_2;

/** Stand-in for play-services-base's Api: an API's name, the builder of its client and its key. */
public final class a_2<O> {
    public final String name;
    public final a_3 builder;
    public final g_2 key;

    public a_2(String name, a_3 builder, g_2 key) {
        this.name = name;
        this.builder = builder;
        this.key = key;
    }

    /** The key a connected client is kept under. */
    public static final class g_2 {
    }

    /** API options; c_2 is the "no options" kind and a its one instance. */
    public interface d_2 {
        c_2 a = new c_2();

        final class c_2 implements d_2 {
        }
    }

    /** Builds the client of a connection. */
    public abstract static class a_3 {
        public abstract f_2 b(Context context, Looper looper, d5.e_2 clientSettings, Object options,
                e_2 connectionCallbacks, m_2 connectionFailedListener);
    }

    /** A client: connecting reports to the callbacks it was built with. */
    public interface f_2 {
        void connect();
    }
}
