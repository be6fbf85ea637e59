/*
 * Holds what the sharing screen needs: a ConfigStrings block with the disclaimer, share message
 * and referral code, plus lists of referral share options, in-ride share options and follow-us
 * page links. The three lists come back through nullable getters. getDisclaimerText,
 * getShareMessage and getPromoCode instead reach into the nested ConfigStrings object and return
 * one of its strings.
 */
package via.rider.frontend.response;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.share.PageLink;
import via.rider.frontend.share.ShareContent;
import via.rider.infra.frontend.response.BaseResponse;

public class SharingOptionsResponse extends BaseResponse {

    /**
     * Three getters read this without a null check, so config_strings must be present in the reply
     * or those calls throw NullPointerException.
     */
    @JsonProperty("config_strings")
    private final ConfigStrings configStrings;

    @JsonProperty("sharing_referrals_options")
    private List<ShareContent> referralSharingOptions;

    @JsonProperty("sharing_in_ride_options")
    private List<ShareContent> inRideSharingOptions;

    @JsonProperty("follow_us_options")
    private List<PageLink> followUsOptions;

    @JsonCreator
    public SharingOptionsResponse(@JsonProperty("uuid") String uuid,
                                  @JsonProperty("config_strings") ConfigStrings configStrings,
                                  @JsonProperty("sharing_referrals_options") List<ShareContent> referralSharingOptions,
                                  @JsonProperty("sharing_in_ride_options") List<ShareContent> inRideSharingOptions,
                                  @JsonProperty("follow_us_options") List<PageLink> followUsOptions) {
        super(uuid);
        this.configStrings = configStrings;
        this.referralSharingOptions = referralSharingOptions;
        this.inRideSharingOptions = inRideSharingOptions;
        this.followUsOptions = followUsOptions;
    }

    public String getDisclaimerText() {
        return this.configStrings.disclaimerText;
    }

    /**
     * Null when follow_us_options is missing, as is true for the two share lists.
     */
    @Nullable
    @JsonProperty("follow_us_options")
    public List<PageLink> getFollowUsOptions() {
        return followUsOptions;
    }

    @Nullable
    @JsonProperty("sharing_in_ride_options")
    public List<ShareContent> getInRideSharingOptions() {
        return inRideSharingOptions;
    }

    /**
     * Returns the referral_code string, so the promo code and the referral code are the same value
     * here.
     */
    public String getPromoCode() {
        return this.configStrings.referralCode;
    }

    @Nullable
    @JsonProperty("sharing_referrals_options")
    public List<ShareContent> getReferralSharingOptions() {
        return referralSharingOptions;
    }

    public String getShareMessage() {
        return this.configStrings.shareMessage;
    }

    /**
     * Nested holder for the config_strings object. Its fields are private, but the enclosing class
     * reads them directly, which Java allows between a nested class and its outer class. Each
     * string is null when its key is missing.
     */
    static class ConfigStrings {

        @JsonProperty("disclaimer_text")
        private final String disclaimerText;

        @JsonProperty("share_message")
        private final String shareMessage;

        @JsonProperty("referral_code")
        private final String referralCode;

        @JsonCreator
        ConfigStrings(@JsonProperty("disclaimer_text") String disclaimerText,
                      @JsonProperty("share_message") String shareMessage,
                      @JsonProperty("referral_code") String referralCode) {
            this.disclaimerText = disclaimerText;
            this.shareMessage = shareMessage;
            this.referralCode = referralCode;
        }
    }
}
