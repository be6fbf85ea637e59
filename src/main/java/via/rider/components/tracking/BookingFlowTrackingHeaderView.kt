/*
 * Inflates flow_tracking_header and drives its title, step tracker text, progress bar and back
 * button from the shared TrackingFlowManager. setStep reads a step label and progress percent from
 * the flow and passes them to updateTrackerAndProgress. That method hides or shows the tracker,
 * moves the root's top margin to match, then animates the bar. setBackButton and
 * shouldShowTrackingNumber use the same flow to decide on back navigation and tracker visibility.
 */
package via.rider.components.tracking

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import pickup.carts.R
import via.rider.ViaRiderApplication
import via.rider.ViewIds
import via.rider.components.CustomTextView
import via.rider.repository.RiderConfigurationRepository

class BookingFlowTrackingHeaderView : RelativeLayout {

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    private fun init(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.flow_tracking_header, this, true)
    }

    /**
     * Falls back to 2 when the configuration map or its value is null.
     */
    private fun getMinNumOfSteps(): Int {
        val minNumOfSteps = RiderConfigurationRepository.getInstance(ViaRiderApplication.getInstance())
            .getAppConfigurationMap()?.minNumOfStepsToShowTrackingNumber ?: 2
        return minNumOfSteps
    }

    private fun setProgressAnimate(progressTo: Int) {
        val progressBar = findViewById<ProgressBar>(ViewIds.progressBar)
        // Animates from the bar's current progress to the target over 500 ms, slowing down near
        // the end.
        val animation = ObjectAnimator.ofInt(progressBar, "progress", progressBar.progress, progressTo)
        animation.duration = 500
        animation.interpolator = DecelerateInterpolator()
        animation.start()
    }

    /**
     * The label comes from the given step, but the percent comes from the flow's current step, so
     * the two match only when step is the current step.
     */
    fun setStep(step: String) {
        val flow = TrackingFlowManager.getOrCreate()
        val stepLabel = flow.getStepLabel(step)
        val progressPercent = flow.getProgressPercent()
        updateTrackerAndProgress(stepLabel, progressPercent)
    }

    fun resetProgress() {
        // A null label hides the tracker, and 100 fills the bar.
        updateTrackerAndProgress(null, 100)
    }

    fun setTitleText(text: String) {
        val title = findViewById<CustomTextView>(ViewIds.tvTitle)
        title.text = text
    }

    private fun updateTrackerAndProgress(tracker: String?, progress: Int) {
        val rootView = findViewById<RelativeLayout>(ViewIds.rlRoot)
        // The root's params are changed in place and then assigned back further down.
        val params = rootView.layoutParams as ViewGroup.MarginLayoutParams

        // With no label, the tracker is hidden and the smaller top margin is used; otherwise the
        // tracker shows the label with the with-tracker margin.
        if (tracker.isNullOrEmpty()) {
            val trackerView = findViewById<CustomTextView>(ViewIds.tvTracker)
            trackerView.visibility = View.GONE
            params.setMargins(
                params.leftMargin,
                this.resources.getDimensionPixelOffset(R.dimen.tracking_header_margin_top),
                params.rightMargin,
                params.bottomMargin
            )
        } else {
            val trackerView = findViewById<CustomTextView>(ViewIds.tvTracker)
            trackerView.visibility = View.VISIBLE
            trackerView.text = tracker
            params.setMargins(
                params.leftMargin,
                this.resources.getDimensionPixelOffset(R.dimen.tracking_header_margin_top_with_tracker),
                params.rightMargin,
                params.bottomMargin
            )
        }

        val rootViewToUpdate = findViewById<RelativeLayout>(ViewIds.rlRoot)
        // Assigning the params again makes the changed margin take effect in the layout.
        rootViewToUpdate.layoutParams = params

        setProgressAnimate(progress)
    }

    fun setBackButton(listener: View.OnClickListener, currentStep: String, overrideHasBack: Boolean = false) {
        val flow = TrackingFlowManager.getOrCreate()
        // Null when the flow has no steps and -1 when the step is unknown; in both cases only
        // overrideHasBack decides.
        val currentIndex = flow.indexOfStep(currentStep)
        var hasBackBtn = overrideHasBack
        // Any step after the first forces the button, so overrideHasBack can add a back button but
        // never remove one.
        if ((currentIndex != null) && (currentIndex > 0)) {
            hasBackBtn = true
        }

        // A hidden button also has its listener cleared.
        val clickListener = if (hasBackBtn) listener else null

        val backButton = findViewById<ImageView>(ViewIds.ivBack)
        backButton.setOnClickListener(clickListener)

        val backButtonVisibility = if (hasBackBtn) View.VISIBLE else View.GONE
        backButton.visibility = backButtonVisibility
    }

    fun shouldShowTrackingNumber(): Boolean {
        val flowManager = TrackingFlowManager.getOrCreate()
        // For example, 3 steps against the default minimum of 2 gives true, and 1 step gives
        // false.
        return flowManager.getStepCount() >= getMinNumOfSteps()
    }

}
