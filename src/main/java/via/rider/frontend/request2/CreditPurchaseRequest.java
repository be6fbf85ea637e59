/*
 * Describes a credit purchase by the id of the chosen option, with an optional auto-renew flag and
 * an optional payment nonce, while session, city and client details pass to the parent. The
 * auto-renew flag and the nonce carry NON_NULL rules, so a purchase without them sends nothing
 * beyond "purchase_option_id" and the shared fields.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.payment2.PaymentNonce;

@SuppressWarnings("unused")
public class CreditPurchaseRequest extends CommonRequest {

    private Integer creditPurchaseOptionId;

    /**
     * Null means the caller made no auto-renew choice, and NON_NULL then leaves the "auto_renew"
     * key out rather than sending false.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Boolean autoRenew;

    /**
     * The field and the getter share the name "nonce_details" and the NON_NULL rule, so Jackson
     * treats them as one property that is written only when a nonce was supplied.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("nonce_details")
    private PaymentNonce mNonceDetails;

    /**
     * Example: option 3 with autoRenew and nonce both null yields "purchase_option_id": 3 and no
     * "auto_renew" or "nonce_details" key.
     */
    @JsonCreator
    public CreditPurchaseRequest(@JsonProperty("whos_asking") AuthSession authSession,
                                 @JsonProperty("city_id") Long cityId,
                                 @JsonProperty("purchase_option_id") Integer creditPurchaseOptionId,
                                 @JsonProperty("auto_renew") Boolean autoRenewOption,
                                 @JsonProperty("client_details") ClientContext clientContext,
                                 @JsonProperty("nonce_details") PaymentNonce nonceDetails) {
        super(authSession, cityId, clientContext);
        this.creditPurchaseOptionId = creditPurchaseOptionId;
        this.autoRenew = autoRenewOption == null ? null : autoRenewOption;
        this.mNonceDetails = nonceDetails;
    }

    @JsonProperty("auto_renew")
    public Boolean getAutoRenew() {
        return autoRenew;
    }

    @JsonProperty("nonce_details")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public PaymentNonce getNonceDetails() {
        return mNonceDetails;
    }

    @JsonProperty("purchase_option_id")
    public Integer getPurchaseOptionId() {
        return creditPurchaseOptionId;
    }
}
