/*
 * Sends an edited persona, with an optional payment nonce, on top of the session, city and client
 * details handed to the parent. The persona has no inclusion rule of its own; only the nonce is
 * filtered by NON_NULL.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.payment2.PaymentNonce;
import via.rider.frontend.persona.Persona;

@SuppressWarnings("unused")
public class UpdatePersonaRequest extends CommonRequest {


    private Persona updatedPersona;
    /**
     * A null nonce is left out, so an update with no payment change sends no "nonce_details" key.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("nonce_details")
    private PaymentNonce mNonceDetails;

    @JsonCreator
    public UpdatePersonaRequest(@JsonProperty("whos_asking") AuthSession authSession,
                                @JsonProperty("city_id") Long cityId,
                                @JsonProperty("client_details") ClientContext clientContext,
                                @JsonProperty("updated_persona") Persona persona,
                                @JsonProperty("nonce_details") PaymentNonce nonceDetails) {
        super(authSession, cityId, clientContext);
        this.updatedPersona = persona;
        this.mNonceDetails = nonceDetails;
    }

    @JsonProperty("nonce_details")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public PaymentNonce getNonceDetails() {
        return mNonceDetails;
    }

    @JsonProperty("updated_persona")
    public Persona getPersona() {
        return updatedPersona;
    }
}
