/*
 * Submits a tip as a chosen index or as a custom cents amount, with an optional payment nonce,
 * while session, city and client details go to the parent. All three of these fields carry
 * NON_NULL on both field and getter, so only the ones the caller set appear in the JSON.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.payment2.PaymentNonce;

@SuppressWarnings("unused")
public class TipRequest extends CommonRequest {

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("chosen_index")
    private Integer chosenIndex;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("custom_cents_amount")
    private Integer customCentsAmount;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("nonce_details")
    private PaymentNonce mNonceDetails;

    /**
     * Example: chosenIndex 1 with custom amount and nonce null yields "chosen_index": 1 and no
     * "custom_cents_amount" or "nonce_details" key. The constructor requires neither tip field.
     */
    @JsonCreator
    public TipRequest(@JsonProperty("whos_asking") AuthSession authSession,
                      @JsonProperty("city_id") Long cityId,
                      @JsonProperty("chosen_index") Integer chosenIndex,
                      @JsonProperty("client_details") ClientContext clientContext,
                      @JsonProperty("custom_cents_amount") Integer customCentsAmount,
                      @JsonProperty("nonce_details") PaymentNonce nonceDetails) {
        super(authSession, cityId, clientContext);
        this.chosenIndex = chosenIndex;
        this.customCentsAmount = customCentsAmount;
        this.mNonceDetails = nonceDetails;
    }

    @JsonProperty("chosen_index")
    public Integer getChosenIndex() {
        return chosenIndex;
    }

    @JsonProperty("custom_cents_amount")
    public Integer getCustomCentsAmount() {
        return customCentsAmount;
    }

    @JsonProperty("nonce_details")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public PaymentNonce getNonceDetails() {
        return mNonceDetails;
    }
}
