package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.RegistrationMethods;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.ClientSettings;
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
public abstract class GoogleApi {
    /** Call settings; DEFAULT_SETTINGS is the default. */
    public static final class Settings {
        public static final Settings DEFAULT_SETTINGS = new Settings();
    }

    private final Context context;
    private final Api<?> api;
    private final Object options;
    private final Map<TaskCompletionSource<Object>, RemoteCall> waiting = new LinkedHashMap<>();
    private final Map<ListenerHolder.ListenerKey, RegistrationMethods> registrations = new HashMap<>();
    private Api.Client client;
    private boolean connected;

    /**
     * The settings argument is not used here, while GoogleApi takes its looper and exception
     * mapping from it.
     */
    public GoogleApi(Context context, Api api, Api.ApiOptions options, Settings settings) {
        this.context = context.getApplicationContext();
        this.api = api;
        this.options = options;
    }

    /** The attribution tag of the calls; none by default. */
    public String getApiFallbackAttributionTag(Context context) {
        return null;
    }

    public Task doRead(TaskApiCall call) {
        return run(call.call);
    }

    public Task doRegisterEventListener(RegistrationMethods registration) {
        synchronized (this) {
            registrations.put(registration.holder.getListenerKey(), registration);
        }
        return run(registration.register);
    }

    public Task doUnregisterEventListener(ListenerHolder.ListenerKey key, int methodKey) {
        RegistrationMethods registration;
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

    private Task run(RemoteCall call) {
        TaskCompletionSource<Object> source = new TaskCompletionSource<>();
        boolean runNow;
        synchronized (this) {
            runNow = connected;
            if (!runNow) {
                waiting.put(source, call);
            }
            if (client == null) {
                client = api.builder.buildClient(context, Looper.getMainLooper(), new ClientSettings(), options,
                        this::onConnected, this::onConnectionFailed);
                client.connect();
            }
        }
        if (runNow) {
            accept(call, source);
        }
        return source.getTask();
    }

    private void accept(RemoteCall call, TaskCompletionSource<Object> source) {
        try {
            call.accept(client, source);
        } catch (RemoteException | RuntimeException e) {
            source.setException(e);
        }
    }

    private void onConnected() {
        Map<TaskCompletionSource<Object>, RemoteCall> calls;
        synchronized (this) {
            connected = true;
            calls = new LinkedHashMap<>(waiting);
            waiting.clear();
        }
        calls.forEach((source, call) -> accept(call, source));
    }

    /** Fails the waiting calls; the next call builds and connects a new client. */
    private void onConnectionFailed() {
        Map<TaskCompletionSource<Object>, RemoteCall> calls;
        synchronized (this) {
            client = null;
            calls = new LinkedHashMap<>(waiting);
            waiting.clear();
        }
        for (TaskCompletionSource<Object> source : calls.keySet()) {
            // Waiting calls fail with an IllegalStateException here, where GoogleApi fails them
            // with an ApiException.
            source.setException(new IllegalStateException(api.name + " is not available"));
        }
    }
}
