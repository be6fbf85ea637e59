/*
 * Immutable sign-up settings, which Jackson reads from snake_case JSON through the annotated
 * constructor and the getters write back under the same keys; two getters lack a get or is prefix
 * and rely on @JsonProperty alone.
 */
package via.rider.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class SignUpConfig implements Serializable {

    private final boolean showMarketingOptIn;
    /**
     * Boxed Boolean, unlike the two primitive flags, so it can be null when the JSON has no value;
     * callers must check for null before unboxing or they get a NullPointerException.
     */
    private final Boolean defaultStateMarketingOptIn;
    private final boolean adminSignup;
    /**
     * Also boxed, and isMarketingOptOut returns it as it is, null included.
     */
    private final Boolean marketingOptOut;

    @JsonCreator
    public SignUpConfig(@JsonProperty("show_marketing_opt_in") boolean showMarketingOptIn,
                        @JsonProperty("default_state_marketing_opt_in") Boolean defaultStateMarketingOptIn,
                        @JsonProperty("admin_signup") boolean adminSignup,
                        @JsonProperty("marketing_opt_out") Boolean marketingOptOut) {
        this.showMarketingOptIn = showMarketingOptIn;
        this.defaultStateMarketingOptIn = defaultStateMarketingOptIn;
        this.adminSignup = adminSignup;
        this.marketingOptOut = marketingOptOut;
    }

    @JsonProperty("show_marketing_opt_in")
    public boolean shouldShowMarketingOptIn() {
        return showMarketingOptIn;
    }

    @JsonProperty("default_state_marketing_opt_in")
    public Boolean defaultStateMarketingOptIn() {
        return defaultStateMarketingOptIn;
    }

    @JsonProperty("admin_signup")
    public boolean isAdminSignup() {
        return adminSignup;
    }

    @JsonProperty("marketing_opt_out")
    public Boolean isMarketingOptOut() {
        return marketingOptOut;
    }
}
