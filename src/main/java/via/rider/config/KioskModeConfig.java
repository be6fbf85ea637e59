/*
 * Holds a single enabled flag, read from JSON through the annotated constructor and written back
 * under the same key.
 */
package via.rider.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class KioskModeConfig {

    private final boolean enabled;

    @JsonCreator
    public KioskModeConfig(@JsonProperty("enabled") boolean enabled) {
        this.enabled = enabled;
    }

    @JsonProperty("enabled")
    public boolean isEnabled() {
        return enabled;
    }
}
