/*
 * Analytics property map for a failed profile edit, tagged with profile_type Business and carrying
 * the error's text when there is an error.
 */
package via.rider.activities;

import android.text.TextUtils;

import java.util.HashMap;

import via.rider.infra.frontend.error.APIError;

class EditProfileErrorAnalytics extends HashMap<String, String> {
    final EditProfileActivity activity;
    final APIError error;

    EditProfileErrorAnalytics(EditProfileActivity activity, APIError error) {
        this.activity = activity;
        this.error = error;
        put("profile_type", "Business");
        if (this.error != null) {
            // Uses the frontend error if it is non-empty, else the message if that is non-empty,
            // else the literal string "null". A null error adds no error_message key at all.
            put("error_message", TextUtils.isEmpty(error.getFrontendError()) ?
                    TextUtils.isEmpty(this.error.getMessage()) ? "null" : this.error.getMessage() :
                    this.error.getFrontendError());
        }
    }
}
