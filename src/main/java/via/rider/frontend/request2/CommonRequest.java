/*
 * Adds the asking session and city id to the client context that BaseRequest2 keeps. Most requests
 * in this package extend this class and pass these three values up through its constructor.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;

/**
 * Common request structure carrying the asking session and city id.
 */
public class CommonRequest extends BaseRequest2 {

  /**
   * NON_NULL is set on both the field and the getter, so a null session drops the whos_asking key
   * from the output instead of writing null.
   */
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("whos_asking")
  private AuthSession mWhoAmI;

  private Long mCityId;

  @JsonCreator
  public CommonRequest(@JsonProperty("whos_asking") AuthSession authSession, @JsonProperty("city_id") Long cityId,
      @JsonProperty("client_details") ClientContext clientDetails) {
    super(clientDetails);
    mWhoAmI = authSession;
    mCityId = cityId;
  }

  @JsonProperty("city_id")
  public Long getCityId() {
    return mCityId;
  }

  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("whos_asking")
  public AuthSession getWhosAsking() {
    return mWhoAmI;
  }
}
