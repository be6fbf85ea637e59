/*
 * Holds settings for the credit card screen: the texts shown above and below the card form, the
 * bt_public_key string, whether the phone must be verified, a RequirementLevel for billing and an
 * optional web verification state. Every value comes in once through the creator and is kept
 * final, so an instance does not change after parsing. Each getter maps back to the key it was
 * read from.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import via.rider.frontend.payment2.RequirementLevel;
import via.rider.infra.frontend.entity.InfraWebVerificationState;
import via.rider.infra.frontend.response.BaseResponse;

/**
 * Serializable means each field's type must also be serializable for the object to be written out
 * through Java serialization.
 */
public class CreditCardConfigResponse extends BaseResponse implements Serializable {

    private final String aboveCreditCardText, belowCreditCardText, braintreePublicKey;
    /**
     * Primitive, so a missing should_verify_phone arrives as false.
     */
    private final boolean mShouldVerifyPhone;
    private final RequirementLevel mBillingType;

    /**
     * NON_NULL leaves webview_state out of written JSON when it is null, and the same rule sits on
     * the getter.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("webview_state")
    private final InfraWebVerificationState mWebViewState;

    @JsonCreator
    public CreditCardConfigResponse(@JsonProperty("uuid") String uuid, @JsonProperty("above_cc_text") String aboveCreditCardText, @JsonProperty("below_cc_text") String belowCreditCardText, @JsonProperty("bt_public_key") String braintreePublicKey, @JsonProperty("should_verify_phone") boolean shouldVerifyPhone, @JsonProperty("billing_type") RequirementLevel billingRequirementLevel, @JsonProperty("webview_state") InfraWebVerificationState webViewState) {
        super(uuid);
        this.aboveCreditCardText = aboveCreditCardText;
        this.belowCreditCardText = belowCreditCardText;
        this.braintreePublicKey = braintreePublicKey;
        this.mShouldVerifyPhone = shouldVerifyPhone;
        this.mBillingType = billingRequirementLevel;
        this.mWebViewState = webViewState;
    }

    @JsonProperty("above_cc_text")
    public String getAboveCreditCardText() {
        return aboveCreditCardText;
    }

    @JsonProperty("below_cc_text")
    public String getBelowCreditCardText() {
        return belowCreditCardText;
    }

    @JsonProperty("billing_type")
    public RequirementLevel getBillingType() {
        return mBillingType;
    }

    @JsonProperty("bt_public_key")
    public String getBraintreePublicKey() {
        return braintreePublicKey;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("webview_state")
    public InfraWebVerificationState getWebViewState() {
        return mWebViewState;
    }

    @JsonProperty("should_verify_phone")
    public boolean isShouldVerifyPhone() {
        return mShouldVerifyPhone;
    }
}
