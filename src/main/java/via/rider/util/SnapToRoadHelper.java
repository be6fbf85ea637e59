/*
 * Sends a snap-to-road request for one point and reports the first snapped location, or an error,
 * through a listener. Input checks run before any request is built; the response and error
 * callbacks then choose between onSnapped and onError, and the sent request is returned to the
 * caller.
 */
package via.rider.util;

import com.google.android.gms.maps.model.LatLng;

import via.rider.frontend.request.ViaApiRequest;
import via.rider.frontend.googlemaps.requests.SnapToRoadRequest;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;

/**
 * Snaps a point to the nearest road.
 */
public final class SnapToRoadHelper {

  private static final ViaLogger
      logger = ViaLogger.getLogger(SnapToRoadHelper.class);

  /**
   * Interface for callback for snap to road
   */
  public interface SnapToRoadListener {

    void onSnapped(LatLng snappedPoint);

    void onError(Exception e);
  }

  /**
   * @return the sent request for snap to road. Returns null if the origin point is missing.
   */
  public static ViaApiRequest snapToRoad(LatLng latLng, String apiKey, SnapToRoadListener listener) {
    // A missing listener throws, since there would be no way to report a result.
    if (listener == null) {
      String errorMessage = "ISnapToRoadListener must be declared";
      logger.error(errorMessage);
      throw new IllegalStateException(errorMessage);
    }

    // A missing point is reported through the listener and returns null without sending anything.
    if (latLng == null) {
      String errorMessage = "Origin point must be declared";
      logger.error(errorMessage);
      listener.onError(new APIError(errorMessage));
      return null;
    }

    SnapToRoadRequest request =
        new SnapToRoadRequest(latLng, true, apiKey);

    ViaApiRequest gsonRequest = request.createRequest(response -> {
      logger.debug("GoogleSnapToRoadResponse: " + response);
      // Any missing link from the response down to its first snapped point becomes one error
      // instead of a null pointer failure.
      if (response == null || response.getSnappedPoints() == null
          || response.getSnappedPoints().isEmpty() || response.getSnappedPoints().get(0) == null) {
        listener.onError(new APIError("response doesn't have all required fields"));
      } else {
        // Only the first snapped point is used; any others are ignored.
        LatLng location = MapGeoUtils.toLatLngFromPoint(response.getSnappedPoints().get(0).getLocation());

        listener.onSnapped(location);
      }
    }, error -> {
      logger.debug("GoogleSnapToRoadResponse: onErrorResponse: " + error);
      listener.onError(error);
    });
    gsonRequest.send();
    return gsonRequest;
  }
}
