/*
 * Predicate that decides whether a given map coordinate is accepted.
 */
package via.rider.listeners;

import com.google.android.gms.maps.model.LatLng;

public interface MapPointFilter {
  public boolean accepts(LatLng latLng);
}
