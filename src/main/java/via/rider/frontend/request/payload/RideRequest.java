/*
 * Base body for ride-scoped calls, adding an API version and an optional ride id to the common
 * session, city and client fields.
 */
package via.rider.frontend.request.payload;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.request2.CommonRequest;

public class RideRequest extends CommonRequest {


    /**
     * Serialized as api_version through its getter, which has no NON_NULL annotation of its own,
     * unlike ride_id.
     */
    private String mApiVersion;
    /**
     * A null ride id is left out of the JSON.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("ride_id")
    private Long mRideId;


    @JsonCreator
    public RideRequest(@JsonProperty("whos_asking") AuthSession authSession,
                       @JsonProperty("client_details") ClientContext clientDetails,
                       @JsonProperty("city_id") Long cityId,
                       @JsonProperty("api_version") String apiVersion,
                       @JsonProperty("ride_id") Long rideId) {
        // CommonRequest takes the city id before the client details, the reverse of this
        // constructor's order.
        super(authSession, cityId, clientDetails);
        this.mApiVersion = apiVersion;
        this.mRideId = rideId;
    }

    @JsonProperty("api_version")
    public String getApiVersion() {
        return mApiVersion;
    }

    @JsonProperty("ride_id")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public Long getRideId() {
        return mRideId;
    }

}
