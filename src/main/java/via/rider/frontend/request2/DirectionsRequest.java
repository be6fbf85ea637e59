/*
 * Holds an origin, a destination and an API key, and exposes the two points as "lat,lng" strings;
 * null client details go to the base, so none are attached.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.google.android.gms.maps.model.LatLng;

public class DirectionsRequest extends BaseRequest2 {
  private final LatLng mOrigin;
  private final LatLng mDestination;
  private final String mApiKey;

  @JsonCreator
  public DirectionsRequest(LatLng origin, LatLng destination, String apiKey) {
    super(null);
    this.mOrigin = origin;
    this.mDestination = destination;
    this.mApiKey = apiKey;
  }

  // Makes sure the decimal separator is a dot
  private static String formatCoordinate(double coordinate) {
    return String.valueOf(coordinate).replaceAll(",", ".");
  }

  public String getApiKey() {
    return mApiKey;
  }

  public String getDestination() {
    // Latitude then longitude joined by a comma, e.g. a destination at 40.5, -73.25 gives
    // "40.5,-73.25".
    return formatCoordinate(this.mDestination.latitude) + "," + formatCoordinate(this.mDestination.longitude);
  }

  public String getOrigin() {
    return formatCoordinate(this.mOrigin.latitude) + "," + formatCoordinate(this.mOrigin.longitude);
  }
}
