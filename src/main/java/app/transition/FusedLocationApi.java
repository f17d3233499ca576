package app.transition;

import location.FusedLocationProvider;

/** The fused location calls, as FusedLocationProvider declares them. */
public interface FusedLocationApi extends FusedLocationProvider {
}
