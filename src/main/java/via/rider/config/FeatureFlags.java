/*
 * Holds four boolean feature switches that Jackson binds from JSON. Each getter is annotated with
 * the key its value came from, so serialization writes the same keys back. Only the first field is
 * final, but no method here changes any of the other three.
 */
package via.rider.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class FeatureFlags implements Serializable {
    private final boolean switchToViaPassEnabled;

    private boolean showReferFriendsInToolbar;
    private boolean mShowEmptyRideCreditOptionsPlaceholder;
    private boolean mShowRideCreditComingSoonText;

    /**
     * Each parameter is a primitive boolean. With Jackson's default settings, a key missing from
     * the JSON gives false rather than an error.
     */
    @JsonCreator
    public FeatureFlags(@JsonProperty("switch_to_via_pass_enabled") boolean switchToViaPassEnabled,
                        @JsonProperty("show_refer_friends_in_toolbar") boolean showReferFriendsInToolbar,
                        @JsonProperty("enable_empty_ride_credit_options_placeholder") boolean showEmptyRideCreditOptionsPlaceholder,
                        @JsonProperty("show_ride_credit_coming_soon_text") boolean showRideCreditComingSoonText) {
        this.switchToViaPassEnabled = switchToViaPassEnabled;
        this.showReferFriendsInToolbar = showReferFriendsInToolbar;
        this.mShowEmptyRideCreditOptionsPlaceholder = showEmptyRideCreditOptionsPlaceholder;
        this.mShowRideCreditComingSoonText = showRideCreditComingSoonText;
    }

    @JsonProperty("switch_to_via_pass_enabled")
    public boolean isSwitchToViaPassEnabled() {
        return switchToViaPassEnabled;
    }

    /**
     * The JSON key starts with enable_ and the method name starts with show, but both refer to the
     * same stored value.
     */
    @JsonProperty("enable_empty_ride_credit_options_placeholder")
    public boolean showEmptyRideCreditOptionsPlaceholder() {
        return mShowEmptyRideCreditOptionsPlaceholder;
    }

    @JsonProperty("show_refer_friends_in_toolbar")
    public boolean showReferFriendsInToolbar() {
        return showReferFriendsInToolbar;
    }

    @JsonProperty("show_ride_credit_coming_soon_text")
    public boolean showRideCreditComingSoonText() {
        return mShowRideCreditComingSoonText;
    }
}
