/*
 * Points at one ride by id, and optionally at its ride supplier, on top of the shared session,
 * city and client fields.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.assignment.RideSupplier;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;

public class RideIdRequestBody extends CommonRequest {

    private final Long rideId;
    /**
     * NON_NULL sits on the field and the ride_supplier name on the getter. Jackson merges both
     * under the implicit name rideSupplier, so a null supplier is omitted. The ride id has no such
     * rule.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private final RideSupplier rideSupplier;

    @JsonCreator
    public RideIdRequestBody(@JsonProperty("whos_asking") AuthSession whos_asking,
                             @JsonProperty("city_id") Long city_id,
                             @JsonProperty("ride_id") Long rideId,
                             @JsonProperty("client_details") ClientContext client_details,
                             @JsonProperty("ride_supplier") RideSupplier rideSupplier) {

        super(whos_asking, city_id , client_details);
        this.rideId = rideId;
        this.rideSupplier = rideSupplier;
    }

    @JsonProperty("ride_id")
    public Long getRideId() {
        return rideId;
    }

    @JsonProperty("ride_supplier")
    public RideSupplier getRideSupplier() {
        return rideSupplier;
    }
}
