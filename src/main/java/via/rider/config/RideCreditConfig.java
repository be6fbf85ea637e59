/*
 * Four immutable boolean switches for the ride-credit screen, which Jackson reads from snake_case
 * JSON keys through the annotated constructor and the getters write back under the same keys.
 * Every field is a primitive boolean, so none can be null, and under Jackson's default settings an
 * absent key yields false.
 */
package via.rider.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class RideCreditConfig implements Serializable {

    private final boolean switchToViaPassEnabled;
    private final boolean showEmptyRideCreditOptionsPlaceholder;
    private final boolean showRideCreditComingSoonText;
    private final boolean showReferFriendsInToolbar;

    @JsonCreator
    public RideCreditConfig(@JsonProperty("switch_to_via_pass_enabled") boolean switchToViaPassEnabled,
                            @JsonProperty("show_empty_ride_credit_options_placeholder") boolean showEmptyRideCreditOptionsPlaceholder,
                            @JsonProperty("show_ride_credit_coming_soon_text") boolean showRideCreditComingSoonText,
                            @JsonProperty("show_refer_friends_in_toolbar") boolean showReferFriendsInToolbar) {
        this.switchToViaPassEnabled = switchToViaPassEnabled;
        this.showEmptyRideCreditOptionsPlaceholder = showEmptyRideCreditOptionsPlaceholder;
        this.showRideCreditComingSoonText = showRideCreditComingSoonText;
        this.showReferFriendsInToolbar = showReferFriendsInToolbar;
    }

    @JsonProperty("switch_to_via_pass_enabled")
    public boolean isSwitchToViaPassEnabled() {
        return switchToViaPassEnabled;
    }

    @JsonProperty("show_empty_ride_credit_options_placeholder")
    public boolean showEmptyRideCreditOptionsPlaceholder() {
        return showEmptyRideCreditOptionsPlaceholder;
    }

    @JsonProperty("show_ride_credit_coming_soon_text")
    public boolean showRideCreditComingSoonText() {
        return showRideCreditComingSoonText;
    }

    @JsonProperty("show_refer_friends_in_toolbar")
    public boolean showReferFriendsInToolbar() {
        return showReferFriendsInToolbar;
    }
}
