/*
 * Ride request that also names an action, serialized as action_id alongside the fields inherited
 * from RideRequest.
 */
package via.rider.frontend.request.payload;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;

public class RideActionRequest extends RideRequest {

    /**
     * Both the field and the getter carry NON_NULL, so a null action id is left out of the JSON
     * instead of being written as null.
     */
    @JsonProperty("action_id")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String mActionId;


    public RideActionRequest(@JsonProperty("whos_asking") AuthSession authSession,
                             @JsonProperty("client_details") ClientContext clientDetails,
                             @JsonProperty("city_id") Long cityId,
                             @JsonProperty("api_version") String apiVersion,
                             @JsonProperty("ride_id") Long rideId,
                             @JsonProperty("action_id") String actionId) {
        // Client details come before city id here, while CommonRequest takes them the other way
        // round; RideRequest reorders them.
        super(authSession, clientDetails, cityId, apiVersion, rideId);
        this.mActionId = actionId;
    }

    @JsonProperty("action_id")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String getActionId() {
        return mActionId;
    }
}
