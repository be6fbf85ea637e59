/*
 * Shows a loading placeholder for the booking details screen by overlaying a flashing Lottie
 * animation on a skeleton layout. After the base class inflates the layout, the optional skeleton
 * rows are shown or hidden to match the feature toggles.
 */
package via.rider.components.details

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import pickup.carts.R
import via.rider.ViewIds
import via.rider.components.lottie.LottieOverlayLayout
import via.rider.repository.FeatureToggleRepository

class BookingDetailsSkeletonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LottieOverlayLayout(context, attrs, defStyleAttr) {
    
    override fun getLayoutId(): Int = R.layout.booking_details_skeleton_layout
    
    override fun getLottieFileName(): String = "title_subtitle_flash_animation.json"

    override fun inflateLayout() {
        // Must run first so the skeleton rows exist before findViewById looks them up.
        super.inflateLayout()
        bindSkeletonVisibility()
    }

    private fun bindSkeletonVisibility() {
        val featureToggleRepository = FeatureToggleRepository(context)
        // The travel-reason row appears only when the popup toggle is on; the notes row appears
        // only when pickup and drop-off notes are enabled.
        findViewById<LinearLayout>(ViewIds.llTravelReasonSkeleton).visibility =
            if (featureToggleRepository.isShowTravelReasonPopup) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(ViewIds.llNotesSkeleton).visibility =
            if (!featureToggleRepository.isPickupAndDropoffNotesEnabled) View.GONE else View.VISIBLE
    }
}
