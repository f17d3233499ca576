package location;

import app.transition.LocationListener;

/** A listener of location updates, as MainActivity names it. */
public interface LocationUpdateCallback extends LocationListener {
}
