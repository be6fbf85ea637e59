/*
 * HashMap of properties for a Business profile. It always holds "profile_type" and adds
 * "error_message" only when an error is given.
 */
package via.rider.activities;

import android.text.TextUtils;

import java.util.HashMap;

import via.rider.infra.frontend.error.APIError;

class ProfileErrorMap extends HashMap<String, String>
{
   final AddProfileActivity activity;
   final APIError error;

   ProfileErrorMap(final AddProfileActivity activity, final APIError error)
   {
      super();
      this.activity = activity;
      this.error = error;
      put("profile_type", "Business");
      // The frontend error wins if it is non-empty, then the message, then the literal "null". For
      // example, an empty frontend error with the message "Timeout" stores "Timeout".
      if(this.error != null)
         put("error_message", (TextUtils.isEmpty(error.getFrontendError()) ? (TextUtils.isEmpty(error.getMessage()) ? "null" : error.getMessage()) : error.getFrontendError()));
   }
}
