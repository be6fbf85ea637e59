/*
 * Names a route by its identifier string and sends it with the common credentials, city and client
 * details; the identifier is final and returned unchanged as "route_identifier".
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.client.ClientContext;

public class RouteRequest extends CommonRequest {
  /**
   * A string, stored without checks, so null or empty identifiers pass through.
   */
  private final String mRouteIdentifier;

  @JsonCreator
  public RouteRequest(@JsonProperty("whos_asking") AuthSession riderCredentials,
                      @JsonProperty("city_id") Long cityId,
                      @JsonProperty("route_identifier") String routeIdentifier,
                      @JsonProperty("client_details") ClientContext clientDetails) {
    super(riderCredentials, cityId, clientDetails);
    mRouteIdentifier = routeIdentifier;
  }

  @JsonProperty("route_identifier")
  public String getRouteIdentifier() {
    return mRouteIdentifier;
  }
}
