package app.location;

import com.google.android.gms.common.api.internal.j_2;

/** A listener's registration: its current holder, and the way to unregister it. */
public interface ListenerRegistrationHolder {
    j_2 getListenerHolder();

    void setListenerHolder(j_2 holder);

    void unregister();
}
