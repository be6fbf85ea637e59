/*
 * Holds the views of one row in a multileg route list and offers setters that fill in the row's
 * price, pickup and drop-off times and arrow. Each view reference is looked up once in the
 * constructor. Public views are set directly by the binding code, and private ones only through
 * these methods. Times are formatted in their own zone, and a missing time hides its value view
 * while its title is still bound. updateBottomContainerMargin reads the current visibility of the
 * price, line and service views, so it should run after those are set for the row.
 */
package via.rider.activities.multileg

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import pickup.carts.R

import via.rider.ViewIds
import via.rider.components.CustomTextView
import via.rider.frontend.callToAction.TimeAndZone
import via.rider.util.DateUtils2
import via.rider.util.TextViewUtils

class RouteLegViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val indicatorArrow: ImageView = view.findViewById(ViewIds.ivRouteLegIndicatorArrow)
    val legIcon: ImageView = view.findViewById(ViewIds.ivRouteLegIcon)
    val instructions: CustomTextView = view.findViewById(ViewIds.tvInstructions)
    val legTitle: CustomTextView = view.findViewById(ViewIds.tvRouteLegTitle)
    val secondaryInstructions: CustomTextView = view.findViewById(ViewIds.tvLegSecInstructions)
    val legId: CustomTextView = view.findViewById(ViewIds.tvRouteLegId)
    val serviceName: CustomTextView = view.findViewById(ViewIds.tvServiceName)
    val lineBoundDestination: CustomTextView = view.findViewById(ViewIds.tvRouteLegLineBoundDestination)
    private val legPrice: CustomTextView = view.findViewById(ViewIds.tvRouteLegPrice)
    private val pickupTimeTitle: CustomTextView = view.findViewById(ViewIds.tvRouteLegPickupTimeTitle)
    private val pickupTime: CustomTextView = view.findViewById(ViewIds.tvRouteLegPickupTime)
    private val dropoffTimeTitle: CustomTextView = view.findViewById(ViewIds.tvRouteLegDropoffTimeTitle)
    private val dropoffTime: CustomTextView = view.findViewById(ViewIds.tvRouteLegDropoffTime)
    val verticalLineView: MultilegVerticalLineView = view.findViewById(ViewIds.multilegVerticalLineView)
    val verticalLineIcon: ImageView = view.findViewById(ViewIds.multilegVerticalLineIcon)
    /**
     * Looked up as a LinearLayout but kept as a plain View, since only its visibility is read in
     * this class.
     */
    val lineAndDestinationContainer: View = view.findViewById<LinearLayout>(ViewIds.llLineAndDestination)
    val lineBadge: MultilegRouteLineBadgeView = view.findViewById(ViewIds.tvRouteLegLineTitle)
    val lineImage: ImageView = view.findViewById(ViewIds.tvRouteLegLineImage)
    val bottomDivider: ViewGroup = view.findViewById<LinearLayout>(ViewIds.llBottomDivider)
    val gapView: View = view.findViewById(ViewIds.gapView)
    private val bottomContainer: View = view.findViewById<LinearLayout>(ViewIds.llBottomContainer)
    val walkingLegId: TextView = view.findViewById<CustomTextView>(ViewIds.tvRouteWalkingLegId)

    fun setLegPrice(price: String?) {
        TextViewUtils.bindText(price, legPrice)
    }

    fun setDropoffTime(timeAndZone: TimeAndZone?, dropoffTimeTitleText: String?) {
        val timestamp = timeAndZone?.timestamp
        // The explicit timeAndZone null check is what lets timeAndZone.timezone be read below
        // without a safe call, because the compiler does not infer it from the timestamp check
        // alone.
        if (timeAndZone == null || timestamp == null) {
            dropoffTime.visibility = View.GONE
        } else {
            val timestampToDisplay = DateUtils2.formatTimestamp(timestamp, timeAndZone.timezone)
            TextViewUtils.bindText(timestampToDisplay, dropoffTime)
        }
        TextViewUtils.bindText(dropoffTimeTitleText, dropoffTimeTitle)
    }

    fun updateBottomContainerMargin() {
        val layoutParams: ViewGroup.MarginLayoutParams = bottomContainer.layoutParams as ViewGroup.MarginLayoutParams
        // Any one of the three views being VISIBLE gives the dimension margin. For example, price
        // GONE, line container GONE and service name VISIBLE still gets it, and only all three not
        // visible, whether GONE or INVISIBLE, gives 0.
        val topMargin = if (
            legPrice.visibility == View.VISIBLE ||
            lineAndDestinationContainer.visibility == View.VISIBLE ||
            serviceName.visibility == View.VISIBLE
        )
            bottomContainer.resources.getDimensionPixelSize(R.dimen.multi_leg_list_item_bottom_container_top_margin)
        else
            0

        // Update the margin values of the layoutParams
        layoutParams.setMargins(
            layoutParams.leftMargin,
            topMargin,
            layoutParams.rightMargin,
            layoutParams.bottomMargin,
        )

        // Apply the updated layoutParams to the view
        bottomContainer.layoutParams = layoutParams
    }

    fun setArrowVisible(visible: Boolean?) {
        // Null is treated like false, so the arrow is hidden unless visible is exactly true.
        indicatorArrow.visibility = if (visible == true) View.VISIBLE else View.GONE
    }

    fun setPickupTime(timeAndZone: TimeAndZone?, pickupTimeTitleText: String?) {
        val timestamp = timeAndZone?.timestamp
        // Follows the same rule as setDropoffTime: the value view is hidden when the time is
        // missing, but the title text is still bound.
        if (timeAndZone == null || timestamp == null) {
            pickupTime.visibility = View.GONE
        } else {
            val timestampToDisplay = DateUtils2.formatTimestamp(timestamp, timeAndZone.timezone)
            TextViewUtils.bindText(timestampToDisplay, pickupTime)
        }

        TextViewUtils.bindText(pickupTimeTitleText, pickupTimeTitle)
    }
}
