package app.location;

import com.google.android.gms.common.api.internal.ListenerHolder;

/** A listener's registration: its current holder, and the way to unregister it. */
public interface ListenerRegistrationHolder {
    ListenerHolder getListenerHolder();

    void setListenerHolder(ListenerHolder holder);

    void unregister();
}
