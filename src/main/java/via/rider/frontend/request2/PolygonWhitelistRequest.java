/*
 * Names one polygon by id and a stop type for a whitelist. They are sent with the CommonRequest
 * session, city and client context.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.geo.StopType;
import via.rider.frontend.identity.AuthSession;

public class PolygonWhitelistRequest extends CommonRequest {

  /**
   * This is a primitive int, so polygon_id is always written. Under Jackson's default settings, it
   * binds as 0 when absent from incoming JSON.
   */
  private int mPolygonId;
  private StopType mManualSelectionWhitelistType;

  /**
   * Here city_id is the last argument, while CommonRequest's constructor takes it second.
   */
  @JsonCreator
  public PolygonWhitelistRequest(@JsonProperty("whos_asking") AuthSession whosAsking,
                                 @JsonProperty("client_details") ClientContext clientDetails,
                                 @JsonProperty("polygon_id") int polygonId,
                                 @JsonProperty("whitelist_type") StopType manualSelectionWhitelistType,
                                 @JsonProperty("city_id") Long cityId) {
    super(whosAsking, cityId, clientDetails);
    mPolygonId = polygonId;
    mManualSelectionWhitelistType = manualSelectionWhitelistType;
  }

  /**
   * The JSON key is whitelist_type, which is shorter than the getter's name.
   */
  @JsonProperty("whitelist_type")
  public StopType getManualSelectionWhitelistType() {
    return mManualSelectionWhitelistType;
  }

  @JsonProperty("polygon_id")
  public int getPolygonId() {
    return mPolygonId;
  }
}
