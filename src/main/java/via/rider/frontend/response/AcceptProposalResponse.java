/*
 * Immutable result of accepting a proposal. Jackson builds it through the annotated constructor
 * from the snake_case keys, and the getters carry the same names, so serializing it writes those
 * keys back out. It holds the ride details, the supplier and two display strings.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.assignment.RideDetails2;
import via.rider.frontend.assignment.RideSupplier;
import via.rider.infra.frontend.response.BaseResponse;

public class AcceptProposalResponse extends BaseResponse {

    /**
     * All four fields are final and set only by the creator; a key absent from the JSON leaves its
     * field null.
     */
    private final RideDetails2 rideDetails;
    private final RideSupplier rideSupplier;
    private final String header;
    private final String acceptProposalMessage;

    @JsonCreator
    public AcceptProposalResponse(@JsonProperty("uuid") String uuid,
                                  @JsonProperty("ride_details") RideDetails2 rideDetails,
                                  @JsonProperty("ride_supplier") RideSupplier rideSupplier,
                                  @JsonProperty("header") String header,
                                  @JsonProperty("accept_proposal_message") String acceptProposalMessage) {
        // The uuid is passed to BaseResponse and is not stored in this class.
        super(uuid);
        this.rideDetails = rideDetails;
        this.rideSupplier = rideSupplier;
        this.header = header;
        this.acceptProposalMessage = acceptProposalMessage;
    }

    @JsonProperty("accept_proposal_message")
    public String getAcceptProposalMessage() {
        return acceptProposalMessage;
    }

    @JsonProperty("header")
    public String getHeader() {
        return header;
    }

    @JsonProperty("ride_details")
    public RideDetails2 getRideDetails(){
        return rideDetails;
    }

    @JsonProperty("ride_supplier")
    public RideSupplier getRideSupplier(){
        return rideSupplier;
    }
}
