/*
 * Reports the default payment choice returned by the server: a credit card id, a payment-method id
 * and an optional message. The annotated constructor reads each value once, and the getters expose
 * each one under the key it was read from.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.frontend.response.BaseResponse;

public class DefaultPaymentResponse extends BaseResponse {
    /**
     * The ids are boxed Long, so an absent or null key stays null instead of becoming 0. Callers
     * must check for null before unboxing either id.
     */
    private Long mCardId;
    private String mMessage;
    private Long mPaymentMethodId;

    @JsonCreator
    public DefaultPaymentResponse(@JsonProperty("uuid") String uuid,
                                  @JsonProperty("default_credit_card_id") Long cardId,
                                  @JsonProperty("message") String message,
                                  @JsonProperty("default_payment_id") Long paymentMethodId) {
        super(uuid);
        mCardId = cardId;
        mMessage = message;
        mPaymentMethodId = paymentMethodId;
    }

    @JsonProperty("default_credit_card_id")
    public Long getCardId() {
        return mCardId;
    }

    @JsonProperty("message")
    public String getMessage() {
        return mMessage;
    }

    @JsonProperty("default_payment_id")
    public Long getPaymentMethodId() {
        return mPaymentMethodId;
    }
}
