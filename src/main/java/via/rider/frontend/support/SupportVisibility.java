/*
 * Three switches decoded from JSON. They cover extra actions inside live support, a live support
 * shortcut on the ride screen, and one on the wait-for-ride screen. Jackson builds the object
 * through the constructor, and the verb-named getters write the same keys back. Unlike most
 * classes in this package, it does not implement Serializable.
 */
package via.rider.frontend.support;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class SupportVisibility {

    private boolean mShowAdditionalSupportOptions;
    private boolean mShowSupportButtonInRide;
    private boolean mShowSupportButtonInWfr;

    /**
     * The switches are primitive booleans, so under Jackson's default settings a missing key
     * becomes false and the matching option reads as off.
     */
    @JsonCreator
    public SupportVisibility(@JsonProperty(value = "show_additional_actions_in_live_support") boolean showAdditionalSupportOptions,
                             @JsonProperty(value = "show_shortcut_to_live_support_in_ride_screen") boolean showSupportButtonInRide,
                             @JsonProperty(value = "show_shortcut_to_live_support_in_wait_for_ride_screen") boolean showSupportButtonInWfr) {
        this.mShowAdditionalSupportOptions = showAdditionalSupportOptions;
        this.mShowSupportButtonInRide = showSupportButtonInRide;
        this.mShowSupportButtonInWfr = showSupportButtonInWfr;
    }

    @JsonProperty(value = "show_additional_actions_in_live_support")
    public boolean showAdditionalSupportOptions() {
        return mShowAdditionalSupportOptions;
    }

    @JsonProperty(value = "show_shortcut_to_live_support_in_ride_screen")
    public boolean showSupportButtonInRide() {
        return mShowSupportButtonInRide;
    }

    @JsonProperty(value = "show_shortcut_to_live_support_in_wait_for_ride_screen")
    public boolean showSupportButtonInWfr() {
        return mShowSupportButtonInWfr;
    }
}
