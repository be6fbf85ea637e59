/*
 * Ride response extended with an estimated price and a display text. The uuid, ride id and success
 * flag go to RideResponse, and the announcement is written into a field inherited from it.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.entity.announcement.Announcement;

public class EstimatedPriceResponse extends RideResponse {
    /**
     * A primitive long, so an absent estimated_price key reads as 0 under Jackson's default
     * settings rather than null.
     */
    private final long estimatedPrice;
    private final String displayText;

    public EstimatedPriceResponse(@JsonProperty("uuid") String uuid,
                                  @JsonProperty("ride_id") Long rideId,
                                  @JsonProperty("success") boolean success,
                                  @JsonProperty("estimated_price") long price,
                                  @JsonProperty("display_text") String displayText,
                                  @JsonProperty("announcement") Announcement announcement) {
        super(uuid, rideId, success);
        this.estimatedPrice = price;
        this.displayText = displayText;
        // announcement is not declared in this class; the assignment sets the inherited field
        // after the super call.
        this.announcement = announcement;
    }

    @JsonProperty("display_text")
    public String getDisplayText() {
        return displayText;
    }

    @JsonProperty("estimated_price")
    public long getEstimatedPrice() {
        return estimatedPrice;
    }
}
