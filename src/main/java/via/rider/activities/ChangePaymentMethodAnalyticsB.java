/*
 * Analytics property map for the change-payment-method screen, created holding a single
 * profile_type entry of Business.
 */
package via.rider.activities;

import java.util.HashMap;

class ChangePaymentMethodAnalyticsB extends HashMap<String, String> {
    final ChangePaymentMethodActivity activity;

    ChangePaymentMethodAnalyticsB(ChangePaymentMethodActivity activity) {
        this.activity = activity;
        put("profile_type", "Business");
    }
}
