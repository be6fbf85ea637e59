/*
 * Wraps a complete updated rider profile, sent as "updated_rider_profile", with the session, city
 * and client details handed to the parent. The profile is final and set only in the constructor,
 * so another change means building a new request.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.account.RiderProfile;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;

@SuppressWarnings("unused")
public class UpdateRiderProfileRequest extends CommonRequest {

    private final RiderProfile riderProfile;

    @JsonCreator
    public UpdateRiderProfileRequest(@JsonProperty("whos_asking") AuthSession authSession,
                                     @JsonProperty("city_id") Long cityId,
                                     @JsonProperty("updated_rider_profile") RiderProfile riderProfile,
                                     @JsonProperty("client_details") ClientContext clientContext) {
        super(authSession, cityId, clientContext);
        this.riderProfile = riderProfile;
    }

    @JsonProperty("updated_rider_profile")
    public RiderProfile getRiderProfile() {
        return riderProfile;
    }
}
