/*
 * Names one payment method by id, together with the session, city and client details the parent
 * takes. The id is written as "payment_method_id" through the getter getCardId.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;

@SuppressWarnings("unused")
public class PaymentMethodRequest extends CommonRequest {


    private long mPaymentMethodId;

    /**
     * The primitive id comes before the Long city id; because long and Long convert into each
     * other, swapped arguments still compile, so check the order at call sites.
     */
    @JsonCreator
    public PaymentMethodRequest(@JsonProperty("whos_asking") AuthSession authSession,
                                @JsonProperty("payment_method_id") long paymentMethodId,
                                @JsonProperty("city_id") Long cityId,
                                @JsonProperty("client_details") ClientContext clientContext) {
        super(authSession, cityId, clientContext);
        this.mPaymentMethodId = paymentMethodId;
    }

    @JsonProperty("payment_method_id")
    public long getCardId() {
        return mPaymentMethodId;
    }
}
