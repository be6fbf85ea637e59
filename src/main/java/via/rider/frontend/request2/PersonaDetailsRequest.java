/*
 * Identifies one persona by "persona_id" on top of the session, city and client details handed to
 * the parent. The persona id is a Long passed last, after client details, so it may be null and is
 * stored as given.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;

@SuppressWarnings("unused")
public class PersonaDetailsRequest extends CommonRequest {

    private Long personaId;

    @JsonCreator
    public PersonaDetailsRequest(@JsonProperty("whos_asking") AuthSession authSession,
                                 @JsonProperty("city_id") Long cityId,
                                 @JsonProperty("client_details") ClientContext clientContext,
                                 @JsonProperty("persona_id") Long personaId) {
        super(authSession, cityId, clientContext);
        this.personaId = personaId;
    }

    @JsonProperty("persona_id")
    public Long getPersonaId() {
        return personaId;
    }
}
