/*
 * Holds marketing checkbox settings that Jackson binds from JSON: whether to show the checkbox,
 * its default checked state, whether it works as an opt-out, and whether this is an admin signup.
 */
package via.rider.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class MarketingOptInConfig implements Serializable {
    private final boolean shouldShowMarketingOptIn;
    /**
     * This field is boxed, like mIsOptOutCheckbox, so a missing key stays null. A caller that
     * unboxes the getter's result without a null check will throw NullPointerException.
     */
    private final Boolean defaultStateMarketingOptIn;
    private final Boolean mIsOptOutCheckbox;
    private final boolean mIsAdminSignup;

    /**
     * The two primitive flags read as false when their keys are missing.
     */
    @JsonCreator
    public MarketingOptInConfig(@JsonProperty("should_show_marketing_checkbox") boolean showMarketingOptIn,
                                @JsonProperty("is_marketing_checkbox_checked") Boolean defaultStateMarketingOptIn,
                                @JsonProperty("is_marketing_checkbox_opt_out") Boolean isOptOut,
                                @JsonProperty("is_admin_signup") boolean adminSignup) {
        this.shouldShowMarketingOptIn = showMarketingOptIn;
        this.defaultStateMarketingOptIn = defaultStateMarketingOptIn;
        this.mIsOptOutCheckbox = isOptOut;
        this.mIsAdminSignup = adminSignup;
    }

    @JsonProperty("is_marketing_checkbox_checked")
    public Boolean defaultStateMarketingOptIn() {
        return defaultStateMarketingOptIn;
    }

    @JsonProperty("is_admin_signup")
    public boolean isAdminSignup() {
        return mIsAdminSignup;
    }

    @JsonProperty("is_marketing_checkbox_opt_out")
    public Boolean isMarketingOptOut() {
        return mIsOptOutCheckbox;
    }

    @JsonProperty("should_show_marketing_checkbox")
    public boolean shouldShowMarketingOptIn() {
        return shouldShowMarketingOptIn;
    }
}
