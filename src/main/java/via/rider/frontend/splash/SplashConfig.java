/*
 * Pairs a default splash image with an optional temporary override, both decoded through the
 * annotated constructor. The getters carry the same keys, so serializing writes the object back
 * under default and temporary_override.
 */
package via.rider.frontend.splash;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class SplashConfig {

    @JsonProperty("default")
    private SplashImage defaultSplash;
    /**
     * Null when the JSON has no temporary_override key.
     */
    @JsonProperty("temporary_override")
    private SplashImage temporaryOverrideSplash;

    @JsonCreator
    public SplashConfig(@JsonProperty("default") SplashImage defaultSplash,
                        @JsonProperty("temporary_override") SplashImage temporaryOverrideSplash) {
        this.defaultSplash = defaultSplash;
        this.temporaryOverrideSplash = temporaryOverrideSplash;
    }

    @JsonProperty("default")
    public SplashImage getDefaultSplash() {
        return defaultSplash;
    }

    @JsonProperty("temporary_override")
    public SplashImage getTemporaryOverrideSplash() {
        return temporaryOverrideSplash;
    }
}
