/*
 * Requests POIs of the given station icon types around one location, adding the type list and the
 * GeoPoint to the common credentials, city and client details. The list is stored and returned as
 * the same reference, so changes a caller makes to it after construction show up in the request.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.geo.GeoPoint;
import via.rider.frontend.geo.StationIcon;

public class PoiTypesRequest extends CommonRequest {
  private final GeoPoint mLocation;

  private List<StationIcon> mPoiTypes;

  @JsonCreator
  public PoiTypesRequest(@JsonProperty("whos_asking") AuthSession whosAsking,
                         @JsonProperty("city_id") Long cityId,
                         @JsonProperty("client_details") ClientContext clientContext,
                         @JsonProperty("types") List<StationIcon> poiTypes,
                         @JsonProperty("location") GeoPoint location) {
    super(whosAsking, cityId, clientContext);
    mPoiTypes = poiTypes;
    mLocation = location;
  }

  @JsonProperty("location")
  public GeoPoint getLocation() {
    return mLocation;
  }

  @JsonProperty("types")
  public List<StationIcon> getPoiTypes() {
    return mPoiTypes;
  }

}
