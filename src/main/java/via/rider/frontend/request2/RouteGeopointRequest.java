/*
 * Sends an optional origin and destination GeoPoint with the common credentials, city and client
 * details. Each point has NON_NULL on both its field and its getter, so a request may hold only
 * one end, or neither, and a missing end is omitted from the JSON instead of being sent as null.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.geo.GeoPoint;

public class RouteGeopointRequest extends CommonRequest {
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("origin_geopoint")
  private GeoPoint mOrigin;
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("destination_geopoint")
  private GeoPoint mDestination;

  /**
   * Its parameters and JSON names match the first five of TimeslotRequest, which adds a timeslot
   * method.
   */
  @JsonCreator
  public RouteGeopointRequest(@JsonProperty("whos_asking") AuthSession riderCredentials,
                              @JsonProperty("city_id") Long cityId,
                              @JsonProperty("client_details") ClientContext sessionContext,
                              @JsonProperty("origin_geopoint") GeoPoint origin,
                              @JsonProperty("destination_geopoint") GeoPoint destination) {
    super(riderCredentials, cityId, sessionContext);
    mOrigin = origin;
    mDestination = destination;
  }

  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("destination_geopoint")
  public GeoPoint getDestination() {
    return mDestination;
  }

  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("origin_geopoint")
  public GeoPoint getOrigin() {
    return mOrigin;
  }
}
