/*
 * Reports a change of default payment method as a UserPreference event. It extends the shared card
 * params from the base class with a profile type label and the ids of the old and new methods.
 */
package via.rider.analytics.payment;

import com.mparticle.MParticle;

import via.rider.frontend.persona.Persona;
import via.rider.frontend.persona.PersonaType;
import via.rider.util.ProfilePaymentUtils;

public class ChangeDefaultPaymentCardEvent extends PaymentCardEvent {

    public ChangeDefaultPaymentCardEvent(String cardDetails, boolean isCommuterCard, String origin,
                                         String status, Persona currentPersona, long currentPaymentMethodId, long newPaymentMethodId) {
        super(cardDetails, isCommuterCard, origin, status);

        // An explicit persona is used first. Without one, the active persona from the profile
        // utilities is used, and with neither the label stays "N/A". Any type other than PERSONAL
        // is labelled "Business".
        Persona activePersona = currentPersona != null ? currentPersona : ProfilePaymentUtils.getActivePersona2();
        String personaTypeLabel = "N/A";
        if (activePersona != null) {
            personaTypeLabel = (activePersona.getPersonaType() == PersonaType.PERSONAL ? "Personal" : "Business");
        }
        getParams().put("profile_type", personaTypeLabel);

        // -1 marks a missing id and is sent as "N/A". For example, a change from -1 to 57 sends
        // "N/A" and "57".
        getParams().put("from_payment_method_id", currentPaymentMethodId == -1 ? "N/A" : String.valueOf(currentPaymentMethodId));
        getParams().put("to_payment_method_id", newPaymentMethodId != -1 ? String.valueOf(newPaymentMethodId) : "N/A");
    }

    @Override
    public String getName() {
        return "changeDefaultPaymentCard";
    }

    @Override
    public String getEventType() {
        return MParticle.EventType.UserPreference.toString();
    }
}
