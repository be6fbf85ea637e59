/*
 * Holds a PersonaList read from "personas" and hands uuid to BaseResponse. The single final field
 * is assigned once in the annotated constructor and returned unchanged under the same key. The
 * class is declared Serializable.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import via.rider.frontend.persona.PersonaList;
import via.rider.infra.frontend.response.BaseResponse;

public class PersonasResponse2 extends BaseResponse implements Serializable {

    private final PersonaList personas;

    @JsonCreator
    public PersonasResponse2(@JsonProperty("uuid") String uuid, @JsonProperty("personas") PersonaList personas) {
        super(uuid);
        this.personas = personas;
    }

    @JsonProperty("personas")
    public PersonaList getPersonas() {
        return personas;
    }

}
