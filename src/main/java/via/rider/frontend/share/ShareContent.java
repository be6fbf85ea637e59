/*
 * Carries the texts for sharing: an email body and subject, a Facebook message with a promo code,
 * a generic message, a type and a URL. Jackson writes the private fields directly by their
 * annotated keys, and the class exposes only getters. Any key missing from the JSON leaves its
 * field null.
 */
package via.rider.frontend.share;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ShareContent {
    @JsonProperty("type")
    private String mType;
    @JsonProperty("share_via_email_body")
    private String mEmailBody;
    @JsonProperty("share_via_email_subject")
    private String mEmailSubject;
    @JsonProperty("share_on_facebook_with_promo_code")
    private String mFacebookWithPromoCode;
    @JsonProperty("share_msg")
    private String mShareMessage;
    @JsonProperty("url")
    private String mUrl;

    public String getEmailBody() {
        return mEmailBody;
    }

    public String getEmailSubject() {
        return mEmailSubject;
    }

    public String getFacebookWithPromoCode() {
        return mFacebookWithPromoCode;
    }

    public String getShareMessage() {
        return mShareMessage;
    }

    /**
     * The method is named getShareUrl, but it is backed by the plain url key.
     */
    public String getShareUrl() {
        return mUrl;
    }

    public String getType() {
        return mType;
    }
}
