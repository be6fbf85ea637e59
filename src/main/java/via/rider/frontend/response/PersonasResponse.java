/*
 * Java-serializable response holding a persona list and the id of a newly added persona. Unlike
 * most responses here, it passes an announcement up through the four-argument BaseResponse
 * constructor.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import via.rider.frontend.persona.PersonaList;
import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.frontend.response.BaseResponse;

public class PersonasResponse extends BaseResponse implements Serializable {

    private final PersonaList personas;
    /**
     * A boxed Long, so a missing new_persona_id stays null rather than 0.
     */
    private final Long newPersonaId;

    @JsonCreator
    public PersonasResponse(@JsonProperty("uuid") String uuid,
                            @JsonProperty("personas") PersonaList personas,
                            @JsonProperty("announcement") Announcement announcement,
                            @JsonProperty("new_persona_id") Long newPersonaId) {
        // The two middle BaseResponse arguments are passed as null; only the uuid and the
        // announcement are forwarded.
        super(uuid, null , null, announcement);
        this.personas = personas;
        this.newPersonaId = newPersonaId;
    }

    @JsonProperty("new_persona_id")
    public Long getNewPersonaId(){
        return newPersonaId;
    }

    @JsonProperty("personas")
    public PersonaList getPersonas() {
        return personas;
    }
}
