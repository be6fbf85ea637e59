/*
 * Provides the shared base for booking-flow step views: each subclass names its tracking step,
 * supplies the common progress header and decides how the header reacts to being enabled. The base
 * class drives the header through the process-wide TrackingFlowManager. When loadTimeslots is
 * asked for the return leg, it fetches prescheduling booking types for the stored origin and
 * destination. The result reaches the caller only through the Observer callback: true when the
 * flow may continue, including every case where no request is made, and false after an API error.
 * Callers set activity and both coordinates before loading, since a missing value skips the
 * request.
 */
package via.rider.components.booking

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import com.google.android.gms.maps.model.LatLng
import via.rider.ViaRiderApplication
import via.rider.activities.BaseMapActivity
import via.rider.components.tracking.BookingFlowTrackingHeaderView
import via.rider.components.tracking.TrackingFlowManager
import via.rider.components.tracking.TrackingStep
import via.rider.environment.PreschedulingManager
import via.rider.eventbus.event.ApiErrorEvent
import via.rider.eventbus.event.EnabledEvent2
import via.rider.frontend.assignment.status.DepartureType
import via.rider.frontend.response.BookingTypesResponse
import via.rider.infra.frontend.error.APIError
import via.rider.infra.frontend.listeners.ErrorListener
import via.rider.infra.frontend.listeners.ResponseListener
import via.rider.infra.logging.ViaLogger
import via.rider.repository.FeatureToggleRepository
import via.rider.util.MapGeoUtils

abstract class BookingStepView : FrameLayout {
    /**
     * Needed for the prescheduling request; while it is null, fetchTimeslots reports success
     * without fetching.
     */
    var activity: BaseMapActivity? = null
    protected var originLatLng: LatLng? = null
    protected var destinationLatLng: LatLng? = null

    constructor(context: Context) : super(context)
    
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Get the booking step for this view
     */
    abstract fun getStep(): TrackingStep
    
    /**
     * Get the shared tracking header for this view
     */
    abstract fun getFlowTrackingHeader(): BookingFlowTrackingHeaderView
    
    /**
     * Called with true before the timeslots request is sent
     */
    abstract fun setHeaderEnabled(enabled: Boolean = true)
    
    /**
     * Sets up the tracking header texts and visibility for this step
     */
    protected fun setInitialHeaderTexts(isReturnLegEnabled: Boolean = true) {
        val stepName = getStep().name
        // moveToStep advances the shared flow to this step and returns whether the header may
        // show; the header's own tracking-number check must also pass.
        val shoudlShow = TrackingFlowManager.getOrCreate().moveToStep(stepName)
        val flowTrackingHeader = getFlowTrackingHeader()
        val shouldShowTrackingNumber = shoudlShow && flowTrackingHeader.shouldShowTrackingNumber()
        if (shouldShowTrackingNumber) {
            // True draws progress at this step; false resets the progress indicator, which is the
            // path loadTimeslots takes.
            if (isReturnLegEnabled)
                flowTrackingHeader.setStep(stepName)
            else
                flowTrackingHeader.resetProgress()
            flowTrackingHeader.setTitleText(context.getString(getStep().titleResId))
            flowTrackingHeader.setBackButton(HeaderClickListener, stepName)
        }
        // Hides the header whenever either check fails; texts set earlier are left as they were.
        flowTrackingHeader.visibility = if (shouldShowTrackingNumber) VISIBLE else GONE
    }
    
    /**
     * Loads timeslots related data when enabled, otherwise reports completion right away
     */
    fun loadTimeslots(isReturnLegEnabled: Boolean, callback: Observer<Boolean>) {
        if (isReturnLegEnabled) {
            setInitialHeaderTexts(false)
            fetchTimeslots(callback)
        } else {
            callback.onChanged(true)
        }
    }

    private fun fetchTimeslots(callback: Observer<Boolean>) {
        val isPreschedulingV3Enabled = FeatureToggleRepository(context).isPreschedulingV3Enabled()
        // All four conditions are required. The coordinates are mutable properties, so Kotlin
        // cannot smart-cast them and they are asserted with !! below after this check.
        if (isPreschedulingV3Enabled && originLatLng != null && destinationLatLng != null && activity != null) {
            // The header is enabled before the request is sent, as the abstract contract
            // describes.
            setHeaderEnabled(true)
            val preschedulingManager = PreschedulingManager.getInstance()
            preschedulingManager.fetchPreschedulingData(
                activity,
                MapGeoUtils.toModelLatLng(originLatLng!!),
                MapGeoUtils.toModelLatLng(destinationLatLng!!),
                TimeslotsResponseListener(callback),
                TimeslotsErrorListener(callback)
            )
        } else {
            callback.onChanged(true)
        }
    }

    /**
     * A stateless singleton shared by every step view; the back button only posts an event,
     * leaving the handling to bus subscribers.
     */
    private object HeaderClickListener: View.OnClickListener {
        override fun onClick(v: View?) {
            ViaRiderApplication.getInstance().eventBus.post(EnabledEvent2())
        }
    }

    /**
     * Nested rather than inner, so the listener holds only the callback and keeps no reference to
     * the view.
     */
    private class TimeslotsResponseListener(private val callback: Observer<Boolean>) :
        ResponseListener<BookingTypesResponse> {
        override fun onResponse(timeslotsMethodsResponse: BookingTypesResponse) {
            val bookingTypes = timeslotsMethodsResponse.bookingTypes
            // When immediate departure is offered, the schedule step is removed from the flow and
            // recorded as completed instead.
            if (!bookingTypes.isNullOrEmpty() && bookingTypes.contains(DepartureType.IMMEDIATE)) {
                TrackingFlowManager.getOrCreate().apply {
                    removeStep(TrackingStep.SCHEDULE.name)
                    addCompletedStep(TrackingStep.SCHEDULE.name)
                }
            }
            // Reported as success even when no types come back or immediate departure is absent.
            callback.onChanged(true)
        }
    }

    private class TimeslotsErrorListener(private val callback: Observer<Boolean>) : ErrorListener {
        override fun onErrorResponse(error: APIError) {
            logger.error("Failed to get timeslots methods", error)
            ViaRiderApplication.getInstance().eventBus.post(ApiErrorEvent(error))
            // This is the only path that reports false; the error is broadcast on the event bus
            // before the caller is told.
            callback.onChanged(false)
        }
    }
    
    companion object {
        private val logger = ViaLogger.getLogger(BookingStepView::class.java)
    }
}
