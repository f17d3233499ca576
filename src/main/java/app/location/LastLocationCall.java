package app.location;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

/** The call that completes its task with the service's last known location. */
public final class LastLocationCall {
    @SuppressWarnings("unchecked")
    public static final RemoteCall CALL = (client, taskSource) ->
            ((TaskCompletionSource<Object>) taskSource).setResult(((LocationServiceClient) client).getLastLocation());

    private LastLocationCall() {
    }
}
