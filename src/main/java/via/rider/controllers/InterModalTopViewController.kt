package via.rider.controllers

import android.view.View
import via.rider.components.map.InterModalTopView
import via.rider.frontend.assignment.RideStatus
import via.rider.frontend.response.RideStatusResponse
import via.rider.infra.logging.ViaLogger
import via.rider.listeners.CameraListener
import via.rider.util.ViewAnimationUtil

class InterModalTopViewController(view: InterModalTopView) : BaseViewController<InterModalTopView>(view),
    CameraListener {

    private var wasVisible = false

    private fun saveVisibility() {
        this.wasVisible = this.view.visibility == View.VISIBLE
    }

    /**
     * @param rideStatusResponse is NULLABLE
     */
    fun bind(rideStatusResponse: RideStatusResponse?) {
        if (rideStatusResponse != null) {
            val interModalData = rideStatusResponse.interModalData
            val rideStatus = rideStatusResponse.currentRideDetails?.rideStatus

            //hide the view when there is no intermodal proposal or the ride was accepted
            if (interModalData == null || interModalData.title.isNullOrEmpty() || interModalData.proposalUUID.isNullOrEmpty() || rideStatus == RideStatus.ACCEPTED) {
                hideView()
            } else {
                showView()
            }

            //bind the ui with the intermodal data
            view.setInterModalData(interModalData)
        } else {
            hideView()
        }
    }

    override fun showView() {
        super.showView()
        saveVisibility()
    }

    override fun hideView() {
        super.hideView()
        saveVisibility()
    }

    override fun onCameraMoveStarted(reason: Int) {
        ViewAnimationUtil.hideWithFade(view)
    }

    override fun onCameraIdle2() {
        if (wasVisible) ViewAnimationUtil.showWithFade(view)
    }

    companion object {
        val LOGGER = ViaLogger.getLogger(InterModalTopViewController::class.java)
    }
}
