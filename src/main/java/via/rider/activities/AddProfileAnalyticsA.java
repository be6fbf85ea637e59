/*
 * Analytics property map for the add-profile screen, created holding profile_type set to Business.
 */
package via.rider.activities;

import java.util.HashMap;

class AddProfileAnalyticsA extends HashMap<String, String> {
    final AddProfileActivity activity;

    AddProfileAnalyticsA(AddProfileActivity activity) {
        this.activity = activity;
        put("profile_type", "Business");
    }
}
