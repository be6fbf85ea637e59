/*
 * Describes one persona: its id, email, type, default payment method and auto-renew and
 * auto-refill settings, all read from JSON by the annotated constructor. Object getters leave
 * nulls out of the output. The two boolean getters turn a missing setting into false, so those
 * keys are always written.
 */
package via.rider.frontend.persona;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * POJO object to hold persona definition.
 */

public class Persona implements Serializable {

    /**
     * The only field annotated directly. It is non-final, but nothing in this class changes it
     * after construction.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty(value = "default_payment_method_id")
    private Long mDefaultPaymentMethodId;
    private final Long personaId;
    private final String email;
    private final PersonaType personaType;
    /**
     * Kept as Boolean so an absent JSON value stays null here; the getters below collapse null to
     * false.
     */
    private Boolean autorenew;
    private Boolean autorefill;

    @JsonCreator
    public Persona(@JsonProperty("id") Long personaId,
            @JsonProperty("email") String email,
            @JsonProperty("default_payment_method_id") Long paymentMethodId,
            @JsonProperty("persona_type") PersonaType type,
            @JsonProperty("autorenew") Boolean autorenew,
            @JsonProperty("autorefill") Boolean autorefill) {
        this.personaId = personaId;
        this.email = email;
        this.personaType = type;
        this.autorenew = autorenew;
        this.autorefill = autorefill;
        this.mDefaultPaymentMethodId = paymentMethodId;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty(value = "default_payment_method_id")
    public Long getDefaultPaymentMethodId() {
        return mDefaultPaymentMethodId;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty(value = "email")
    public String getEmail() {
        return email;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty(value = "id")
    public Long getPersonaId() {
        return personaId;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty(value = "persona_type")
    public PersonaType getPersonaType() {
        return personaType;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty(value = "autorefill")
    public boolean isAutorefill() {
        // Returns a primitive, so the NON_NULL rule never omits this key. A null read from JSON
        // comes back out as false.
        return autorefill != null ? autorefill : false;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty(value = "autorenew")
    public boolean isAutorenew() {
        // Same null-to-false rule as isAutorefill. For example, JSON without "autorenew" yields
        // false here.
        return autorenew != null ? autorenew : false;
    }

}
