/*
 * Pairs a travel reason's display text with its type string, both read from JSON and written back
 * under the same keys; both fields are final.
 */
package via.rider.frontend.assignment;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class TravelReason {

    private final String mTravelReasonText;

    /**
     * Filled from the key travel_reason, which has no type suffix, unlike the field name.
     */
    private final String mTravelReasonType;

    @JsonCreator
    public TravelReason(@JsonProperty("travel_reason_text") String travelReasonText,
                        @JsonProperty("travel_reason") String travelReasonType) {
        mTravelReasonText = travelReasonText;
        mTravelReasonType = travelReasonType;
    }

    @JsonProperty("travel_reason_text")
    public String getTravelReasonText() {
        return mTravelReasonText;
    }

    @JsonProperty("travel_reason")
    public String getTravelReasonType() {
        return mTravelReasonType;
    }

}
