/*
 * Pairs a nonce with the payment method type it belongs to, read from and written to JSON with
 * Jackson. The nonce is left out of the output when null, and the type is written under
 * payment_type as its integer server code.
 */
package via.rider.frontend.payment2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class PaymentNonce {

    //nonce representation
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("nonce")
    private String mNonce;
    //nonce payment method type
    private PaymentMethodType mPaymentMethodType;

    @JsonCreator
    public PaymentNonce(@JsonProperty("nonce") String nonce,
                        @JsonProperty("payment_type") PaymentMethodType methodType) {
        mNonce = nonce;
        mPaymentMethodType = methodType;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("nonce")
    public String getNonce() {
        return mNonce;
    }

    @JsonProperty("payment_type")
    public PaymentMethodType getPaymentMethodType() {
        return mPaymentMethodType;
    }
}
