/*
 * Names a rider by id on top of the shared session, city and client fields. The rider id comes
 * first in the constructor, before whos_asking.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;

public class RiderIdRequestBody extends CommonRequest {

    /**
     * NON_NULL on the field is merged with the getter's rider_id name, so a null id drops the key.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Long riderId;

    @JsonCreator
    public RiderIdRequestBody(@JsonProperty("rider_id") Long rider_id,
                              @JsonProperty("whos_asking") AuthSession whos_asking,
                              @JsonProperty("client_details") ClientContext client_details,
                              @JsonProperty("city_id") Long city_id) {
        super(whos_asking, city_id, client_details);
        riderId = rider_id;
    }

    @JsonProperty("rider_id")
    public Long getRiderId() {
        return riderId;
    }

}
