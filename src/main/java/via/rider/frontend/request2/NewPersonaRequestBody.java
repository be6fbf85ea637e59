/*
 * Submits a new Persona, serialized under new_persona, alongside the shared session, city and
 * client fields.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.persona.Persona;

public class NewPersonaRequestBody extends CommonRequest {

    private Persona newPersona;

    @JsonCreator
    public NewPersonaRequestBody(@JsonProperty("whos_asking") AuthSession authSession,
                                 @JsonProperty("new_persona") Persona newPersona,
                                 @JsonProperty("city_id") Long city_id,
                                 @JsonProperty("client_details") ClientContext client_details) {

        super(authSession, city_id, client_details);
        this.newPersona = newPersona;
    }

    /**
     * The getter's name differs from the field's. The explicit new_persona name keeps the output
     * key equal to the one the constructor reads, so the body round-trips.
     */
    @JsonProperty("new_persona")
    public Persona getPersona() {
        return newPersona;
    }
}
