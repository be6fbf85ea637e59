/*
 * A HashMap preloaded with one entry that maps "battery_efficient_mode_reason" to the given
 * warning's enum name.
 */
package via.rider.activities;

import java.util.HashMap;

import via.rider.model.BatteryWarning;

class BatteryModeReasonMap extends HashMap<String, String>
{
   final MapActivity activity;
   final BatteryWarning reason;

   BatteryModeReasonMap(final MapActivity activity, final BatteryWarning reason)
   {
      super();
      this.activity = activity;
      this.reason = reason;
      put("battery_efficient_mode_reason", reason.name());
   }
}
