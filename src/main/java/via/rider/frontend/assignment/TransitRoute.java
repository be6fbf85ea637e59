/*
 * Names a transit leg by three ids (line, pickup station and drop-off station), read from JSON by
 * the annotated constructor and written back under the same keys. All three fields are final, so a
 * route never changes once built.
 */
package via.rider.frontend.assignment;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Serializable with no extra handling, since every field is a String.
 */
public class TransitRoute implements Serializable {

    private final String lineId;

    private final String pickupStationId;

    private final String dropoffStationId;

    @JsonCreator
    public TransitRoute(@JsonProperty("line_id") String lineId,
                        @JsonProperty("pickup_station_id") String pickupStationId,
                        @JsonProperty("dropoff_station_id") String dropoffStationId) {
        this.lineId = lineId;
        this.pickupStationId = pickupStationId;
        this.dropoffStationId = dropoffStationId;
    }

    @JsonProperty("dropoff_station_id")
    public String getDropoffStationId() {
        return dropoffStationId;
    }

    @JsonProperty("line_id")
    public String getLineId() {
        return lineId;
    }

    @JsonProperty("pickup_station_id")
    public String getPickupStationId() {
        return pickupStationId;
    }

}
