/*
 * Ride response reporting whether a count change is possible, the new count and a display text.
 * The uuid, ride id and success flag go to RideResponse, and the announcement is set on a field
 * inherited from it.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.entity.announcement.Announcement;

public class PossibleCountResponse extends RideResponse {

    private final boolean possible;
    private final int newCount;
    private final String displayText;

    /**
     * The JSON lists possible before success, but the super call takes success directly; the two
     * booleans must not be swapped.
     */
    public PossibleCountResponse(@JsonProperty("uuid") String uuid,
                                  @JsonProperty("ride_id") Long rideId,
                                  @JsonProperty("possible") boolean possible,
                                  @JsonProperty("success") boolean success,
                                  @JsonProperty("new_count") int newCount,
                                  @JsonProperty("display_text") String displayText,
                                  @JsonProperty("announcement") Announcement announcement) {
        super(uuid, rideId, success);
        this.possible = possible;
        // With Jackson's defaults, a missing new_count reads as 0 and a missing possible reads as
        // false.
        this.newCount = newCount;
        this.displayText = displayText;
        this.announcement = announcement;
    }

    @JsonProperty("display_text")
    public String getDisplayText() {
        return displayText;
    }

    @JsonProperty("new_count")
    public int getNewCount() {
        return newCount;
    }

    @JsonProperty("possible")
    public boolean isPossible() {
        return possible;
    }
}
