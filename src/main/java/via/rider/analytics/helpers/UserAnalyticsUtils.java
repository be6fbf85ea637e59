/*
 * Derives user-level analytics values from the active persona and from a list of payment method
 * configurations.
 */
package via.rider.analytics.helpers;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import via.rider.frontend.payment2.PaymentMethodConfig;
import via.rider.frontend.persona.Persona;
import via.rider.frontend.persona.PersonaType;
import via.rider.util.ProfilePaymentUtils;

public class UserAnalyticsUtils {


    public static String getPersonaTypeLabel() {
        Persona persona = ProfilePaymentUtils.getActivePersona2();
        // With no active persona the label is N/A. A PERSONAL persona gives Personal, and any
        // other persona type gives Business.
        if (persona == null) {
            return "N/A";
        } else {
            return persona.getPersonaType() == PersonaType.PERSONAL ? "Personal" : "Business";
        }
    }

    // Payment method types are reported by their enum ordinal
    public static List<String> getPaymentMethodTypeIds(@Nullable List<PaymentMethodConfig> paymentMethods) {
        // A null list yields an empty list. Each entry adds its type's ordinal as a string, so a
        // type declared third becomes 2, and reordering that enum changes the reported ids.
        List<String> ids = new ArrayList<>();
        if (paymentMethods != null) {
            for (PaymentMethodConfig config : paymentMethods) {
                ids.add(String.valueOf(config.getPaymentMethodType().ordinal()));
            }
        }
        return ids;
    }
}
