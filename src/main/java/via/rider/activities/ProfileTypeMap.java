/*
 * HashMap preloaded with the single entry "profile_type" to "Business".
 */
package via.rider.activities;

import java.util.HashMap;

class ProfileTypeMap extends HashMap<String, String>
{
   final AddProfileActivity activity;

   ProfileTypeMap(final AddProfileActivity activity)
   {
      super();
      this.activity = activity;
      put("profile_type", "Business");
   }
}
