/*
 * Ride request with exactly the fields of RideRequest and no new properties. Its @JsonCreator
 * constructor passes every value straight to the parent, so the JSON reads and writes api_version,
 * ride_id and the common fields unchanged.
 */
package via.rider.frontend.request.payload;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;

public class RideSimpleRequest extends RideRequest {

    @JsonCreator
    public RideSimpleRequest(@JsonProperty("whos_asking") AuthSession authSession,
                             @JsonProperty("client_details") ClientContext clientDetails,
                             @JsonProperty("city_id") Long cityId,
                             @JsonProperty("api_version") String apiVersion,
                             @JsonProperty("ride_id") Long rideId) {
        super(authSession, clientDetails, cityId, apiVersion, rideId);
    }
}
