/*
 * A TException subtype that Jackson can build straight from an error body, mapping the keys
 * message, error and uuid onto TException.
 */
package via.rider.frontend.error;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class RideRequestRefused extends TException {

    @JsonCreator
    public RideRequestRefused(@JsonProperty("message") String msg, @JsonProperty("error") String error, @JsonProperty("uuid") String uuid) {
        super(msg, error, uuid);
    }
}
