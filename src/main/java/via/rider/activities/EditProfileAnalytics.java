/*
 * Analytics property map for the edit-profile screen, created holding profile_type set to
 * Business.
 */
package via.rider.activities;

import java.util.HashMap;

class EditProfileAnalytics extends HashMap<String, String> {
    final EditProfileActivity activity;

    EditProfileAnalytics(EditProfileActivity activity) {
        this.activity = activity;
        put("profile_type", "Business");
    }
}
