/*
 * Analytics event for a side-menu tap, recording the item key and whether the rider is in a ride.
 */
package via.rider.h.d.sidemenu

import via.rider.analytics.AnalyticsEvent
import via.rider.environment.HeartBeatManager
import via.rider.frontend.assignment.RideStatus
import via.rider.model.DrawerMenuItem

class SidemenuItemClickEvent(drawerItem: DrawerMenuItem): AnalyticsEvent() {
    override val name: String
        get() = "sidemenu_item_click"

    init {
        params["item_name"] = drawerItem.key

        val hbManager = HeartBeatManager.getInstance()
        // Only the BOARDED status counts as in ride, and the status is read once, when the event
        // is built.
        params["while_in_ride"] = if (hbManager.rideStatus2 == RideStatus.BOARDED) {
            "Yes"
        } else {
            "No"
        }
    }
}
