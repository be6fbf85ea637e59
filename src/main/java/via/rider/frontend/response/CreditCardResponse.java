/*
 * Immutable, Java-serializable response about a credit card. It carries the saved card, a message
 * and saved payment-method details. Jackson fills all three through the creator, and the getters
 * write them back under the same keys.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import via.rider.frontend.model.payment.SavedCard;
import via.rider.frontend.payment2.SavedPaymentMethod;
import via.rider.infra.frontend.response.BaseResponse;

/**
 * Credit card related response.
 */
public class CreditCardResponse extends BaseResponse implements Serializable {

    private final SavedCard creditCard;
    private final String message;
    /**
     * Unlike its siblings this field uses an m prefix; its JSON key is payment_method_details.
     */
    private final SavedPaymentMethod mPaymentMethodDetails;

    @JsonCreator
    public CreditCardResponse(@JsonProperty("uuid") String uuid,
                              @JsonProperty("credit_card") SavedCard creditCard,
                              @JsonProperty("message") String message,
                              @JsonProperty("payment_method_details") SavedPaymentMethod paymentMethodDetails) {
        // Only the uuid goes to BaseResponse; the three payload fields live here and are null when
        // their keys are missing.
        super(uuid);
        this.creditCard = creditCard;
        this.message = message;
        mPaymentMethodDetails = paymentMethodDetails;
    }

    @JsonProperty("credit_card")
    public SavedCard getCreditCard(){
        return creditCard;
    }

    @JsonProperty("message")
    public String getMessage(){
        return message;
    }

    @JsonProperty("payment_method_details")
    public SavedPaymentMethod getPaymentMethodDetails() {
        return mPaymentMethodDetails;
    }
}
