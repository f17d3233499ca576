package app.transition;

import android.os.Parcelable;

/** A request GoogleLocationManagerService names; no job sends one. */
public interface ListenerInterface extends Parcelable {
}
