/*
 * Carries a prescheduled ride id and a cancel-all flag on top of the common credentials, city and
 * client details, both read back under their JSON names.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.client.ClientContext;

public class PrescheduledCancelRequest extends CommonRequest {

  /**
   * Both fields are boxed and unchecked, so either may be null; the class does not require one of
   * them to be set.
   */
  private Boolean mCancelAll;
  private Long mPrescheduledRideId;

  @JsonCreator
  public PrescheduledCancelRequest(@JsonProperty("whos_asking") AuthSession riderCredentials,
                                   @JsonProperty("city_id") Long cityId,
                                   @JsonProperty("prescheduled_ride_id") Long prescheduledRideId,
                                   @JsonProperty("cancel_all") Boolean cancelAll,
                                   @JsonProperty("client_details") ClientContext sessionContext) {
    // The client context arrives as the last parameter but goes to the base after the city id.
    super(riderCredentials, cityId, sessionContext);
    mPrescheduledRideId = prescheduledRideId;
    mCancelAll = cancelAll;
  }

  @JsonProperty("cancel_all")
  public Boolean getCancelAll() {
    return mCancelAll;
  }

  @JsonProperty("prescheduled_ride_id")
  public Long getPrescheduledRideId() {
    return mPrescheduledRideId;
  }
}
