/*
 * On a click, logs a route-confirm analytics event with the activity's proposal UUID, this
 * button's index and its text. It then opens the call-to-action's URL, with its package name,
 * through the application context.
 */
package via.rider.activities.multileg

import android.view.View
import via.rider.analytics.AnalyticsTracker
import via.rider.analytics.events.ride.PublicTransportRouteConfirmEvent
import via.rider.frontend.callToAction.CallToAction
import via.rider.util.EmailIntentUtils

class RouteButtonClickListener(
    private val callToAction: CallToAction,
    private val activity: MultilegRouteActivity,
    private val index: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        AnalyticsTracker.getInstance().logEvent(PublicTransportRouteConfirmEvent(
                true, MultilegRouteActivity.getProposalUuid(activity), index, callToAction.buttonText))
        EmailIntentUtils.openLink(activity.applicationContext, callToAction.packageName, callToAction.url)
    }
}
