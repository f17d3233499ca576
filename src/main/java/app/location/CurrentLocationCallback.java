package app.location;

import android.os.IInterface;

/** The callback of GoogleLocationManagerService.getCurrentLocation; no job sends it. */
public interface CurrentLocationCallback extends IInterface {
}
