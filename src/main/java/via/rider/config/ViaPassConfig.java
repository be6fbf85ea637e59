/*
 * Holds two pass-related flags from JSON; the annotated constructor binds them and the accessors
 * write them back under the same keys, and instances are immutable and serializable.
 */
package via.rider.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ViaPassConfig implements Serializable {

    private final boolean switchToRideCreditEnabled;
    private final boolean showAutorenew;

    @JsonCreator
    public ViaPassConfig(@JsonProperty("switch_to_ride_credit_enabled") boolean switchToRideCreditEnabled,
                         @JsonProperty("show_autorenew") boolean showAutorenew) {
        this.switchToRideCreditEnabled = switchToRideCreditEnabled;
        this.showAutorenew = showAutorenew;
    }

    @JsonProperty("switch_to_ride_credit_enabled")
    public boolean isSwitchToRideCreditEnabled() {
        return switchToRideCreditEnabled;
    }

    /**
     * Without an is or get prefix Jackson would not treat this as a property, so the annotation
     * supplies the key.
     */
    @JsonProperty("show_autorenew")
    public boolean showAutorenew() {
        return showAutorenew;
    }
}
