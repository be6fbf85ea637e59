/*
 * Asks about a ride's status using an api version string, a rider id and an integer status code,
 * plus the session, city and client details passed to the parent. Each getter names the key its
 * value is written under.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;

public class RideStatusRequest extends CommonRequest {

    private String apiVersion;

    private Long riderId;

    private int rideStatus;

    /**
     * Client details come second and city id third, unlike most requests here. The super call puts
     * them back into the parent's session, city, client order.
     */
    public RideStatusRequest(@JsonProperty("whos_asking") AuthSession authSession,
                             @JsonProperty("client_details") ClientContext clientContext,
                             @JsonProperty("city_id") Long cityId,
                             @JsonProperty("api_version") String apiVersion,
                             @JsonProperty("rider_id") Long riderId,
                             @JsonProperty("ride_status") int rideStatus) {
        super(authSession, cityId, clientContext);
        this.apiVersion = apiVersion;
        this.riderId = riderId;
        this.rideStatus = rideStatus;
    }

    @JsonProperty("api_version")
    public String getApiVersion() {
        return apiVersion;
    }

    @JsonProperty("ride_status")
    public int getRideStatus() {
        return rideStatus;
    }

    @JsonProperty("rider_id")
    public Long getRiderId() {
        return riderId;
    }
}
