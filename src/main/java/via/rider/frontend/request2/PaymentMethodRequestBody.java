/*
 * Carries payment method setup details, and optionally a persona id, on top of the shared request
 * fields. The details go out under payment_method_details. The persona id is annotated on both
 * field and getter with the same name and a NON_NULL rule, so it is left out of the JSON when none
 * is given.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.payment2.PaymentMethodInit;

public class PaymentMethodRequestBody extends CommonRequest {
    private PaymentMethodInit mPaymentMethodDetails;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("persona_id")
    private Long mPersonaId;

    @JsonCreator
    public PaymentMethodRequestBody(@JsonProperty("whos_asking") AuthSession whos_asking,
                                    @JsonProperty("city_id") Long city_id,
                                    @JsonProperty("client_details") ClientContext client_details,
                                    @JsonProperty("payment_method_details") PaymentMethodInit paymentMethodDetails,
                                    @JsonProperty("persona_id") Long personaId)  {
        super(whos_asking, city_id, client_details);
        mPaymentMethodDetails = paymentMethodDetails;
        // A null personaId is stored as is, and that null is what drops persona_id from the
        // output.
        mPersonaId = personaId;
    }

    @JsonProperty("payment_method_details")
    public PaymentMethodInit getPaymentMethodDetails() {
        return mPaymentMethodDetails;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("persona_id")
    public Long getPersonaId() {
        return mPersonaId;
    }
}
