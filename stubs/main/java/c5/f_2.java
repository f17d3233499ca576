package c5;

import android.content.Context;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.common.api.internal.j_2;
import com.google.android.gms.common.api.internal.o_2;
import com.google.android.gms.common.api.internal.p_2;
import com.google.android.gms.common.api.internal.s_2;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for play-services-base's GoogleApi: builds its client once through the Api's builder,
 * connects it, and runs each call against it once connected. Listener registrations are kept by
 * key, so that unregistering runs the registration's own unregister call.
 */
public abstract class f_2 {
    /** Call settings; c is the default. */
    public static final class a_2 {
        public static final a_2 c = new a_2();
    }

    private final Context context;
    private final c5.a_2<?> api;
    private final Object options;
    private final Map<TaskCompletionSource<Object>, p_2> waiting = new LinkedHashMap<>();
    private final Map<j_2.a_2, o_2> registrations = new HashMap<>();
    private c5.a_2.f_2 client;
    private boolean connected;

    public f_2(Context context, c5.a_2 api, c5.a_2.d_2 options, a_2 settings) {
        this.context = context.getApplicationContext();
        this.api = api;
        this.options = options;
    }

    /** The attribution tag of the calls; none by default. */
    public String n(Context context) {
        return null;
    }

    public Task j(s_2 call) {
        return run(call.call);
    }

    public Task k(o_2 registration) {
        synchronized (this) {
            registrations.put(registration.holder.b(), registration);
        }
        return run(registration.register);
    }

    public Task l(j_2.a_2 key, int methodKey) {
        o_2 registration;
        synchronized (this) {
            registration = registrations.remove(key);
        }
        if (registration == null) {
            TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
            source.setResult(false);
            return source.getTask();
        }
        return run(registration.unregister);
    }

    private Task run(p_2 call) {
        TaskCompletionSource<Object> source = new TaskCompletionSource<>();
        boolean runNow;
        synchronized (this) {
            runNow = connected;
            if (!runNow) {
                waiting.put(source, call);
            }
            if (client == null) {
                client = api.builder.b(context, Looper.getMainLooper(), new d5.e_2(), options,
                        this::onConnected, this::onConnectionFailed);
                client.connect();
            }
        }
        if (runNow) {
            accept(call, source);
        }
        return source.getTask();
    }

    private void accept(p_2 call, TaskCompletionSource<Object> source) {
        try {
            call.accept(client, source);
        } catch (RemoteException | RuntimeException e) {
            source.setException(e);
        }
    }

    private void onConnected() {
        Map<TaskCompletionSource<Object>, p_2> calls;
        synchronized (this) {
            connected = true;
            calls = new LinkedHashMap<>(waiting);
            waiting.clear();
        }
        calls.forEach((source, call) -> accept(call, source));
    }

    /** Fails the waiting calls; the next call builds and connects a new client. */
    private void onConnectionFailed() {
        Map<TaskCompletionSource<Object>, p_2> calls;
        synchronized (this) {
            client = null;
            calls = new LinkedHashMap<>(waiting);
            waiting.clear();
        }
        for (TaskCompletionSource<Object> source : calls.keySet()) {
            source.setException(new IllegalStateException(api.name + " is not available"));
        }
    }
}
