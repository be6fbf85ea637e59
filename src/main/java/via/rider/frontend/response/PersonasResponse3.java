/*
 * Wraps the personas list and message returned by the server, filled once by Jackson through the
 * constructor; both fields are final, so neither can be reassigned after construction, and the
 * object can be passed where a Serializable is required.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import via.rider.frontend.persona.PersonaList;
import via.rider.infra.frontend.response.BaseResponse;

/**
 * A personas response class that implements Serializable.
 */
public class PersonasResponse3 extends BaseResponse implements Serializable {

   private final PersonaList personas;
   private final String message;

   @JsonCreator
   public PersonasResponse3(@JsonProperty(value = "uuid") final String uuid,
      @JsonProperty(value = "personas") PersonaList personas,
      @JsonProperty(value = "message") final String message) {
      super(uuid);
      this.personas = personas;
      this.message = message;
   }

   @JsonProperty(value = "message")
   public String getMessage() {
      return message;
   }

   @JsonProperty(value = "personas")
   public PersonaList getPersonas() {
      return personas;
   }

}
