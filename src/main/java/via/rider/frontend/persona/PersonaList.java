/*
 * Wraps the list of personas returned together with the id of the active one and whether another
 * persona may be added. Values are taken as given through the constructor's JSON keys. Only the
 * add-permission flag gets a default.
 */
package via.rider.frontend.persona;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * POJO object to hold persona definitions.
 */

public class PersonaList implements Serializable {

  private List<Persona> personas;
  private Long activePersonaId;
  private Boolean canAddNewPersona;

  public PersonaList(@JsonProperty("personas") List<Persona> personas, @JsonProperty("active_persona_id") Long activePersonaId,
      @JsonProperty("can_add_new_persona") Boolean canAddNewPersona) {
    this.personas = personas;
    this.activePersonaId = activePersonaId;
    this.canAddNewPersona = canAddNewPersona;
  }

  @JsonProperty("can_add_new_persona")
  public boolean canAddNewPersona() {
    // A null flag, as from a missing key, is read as false, so adding is allowed only when the
    // value is explicitly true.
    return canAddNewPersona != null ? canAddNewPersona : false;
  }

  @JsonProperty("active_persona_id")
  public Long getActivePersonaId() {
    return activePersonaId;
  }

  @JsonProperty("personas")
  public List<Persona> getPersonas() {
    // Returns the held list itself, which is null if the key was absent.
    return personas;
  }
}
