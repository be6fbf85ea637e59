/*
 * Holds the client's runtime state for a request, namely a timestamp and whether location is
 * enabled, bound to JSON by Jackson.
 */
package via.rider.frontend.client;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ClientState {

    /**
     * Both fields are boxed, so an absent key stays null instead of becoming 0 or false, and
     * callers must check for null.
     */
    private final Double clientTimeStamp;
    private final Boolean locationEnabled;

    @JsonCreator
    public ClientState(@JsonProperty("client_ts") Double clientTimeStamp,
                       @JsonProperty("location_enabled") Boolean locationEnabled) {
        this.clientTimeStamp = clientTimeStamp;
        this.locationEnabled = locationEnabled;
    }

    @JsonProperty("client_ts")
    public Double getClientTimeStamp() {
        return clientTimeStamp;
    }

    @JsonProperty("location_enabled")
    public Boolean getLocationEnabled() {
        return locationEnabled;
    }
}
