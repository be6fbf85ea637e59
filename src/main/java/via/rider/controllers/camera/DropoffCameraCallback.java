/*
 * Completion callback for the reset-dropoff camera animation started by
 * MapCameraController.resetDropoff. Both outcomes post RESET_PICKUP_ANIMATION_FINISHED, so
 * anything waiting on the reset gets the same end signal either way. Only a finished animation can
 * also report a mismatch to the listener.
 */
package via.rider.controllers.camera;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import via.rider.AppConstants;
import via.rider.eventbus.event.PickupAnimationEvent;

class DropoffCameraCallback implements GoogleMap.CancelableCallback {
    final MapCameraController controller;
    final LatLng target;
    final MapCameraController.ResetDropoffListener listener;

    DropoffCameraCallback(MapCameraController controller, LatLng target, MapCameraController.ResetDropoffListener listener) {
        this.controller = controller;
        this.target = target;
        this.listener = listener;
    }

    @Override
    public void onCancel() {
        MapCameraController.cameraLogger.debug("resetDropoff.onCancel: current camera target = " + controller.getCameraTarget().toString() + ", requested target = " + target.toString());
        controller.postEvent(new PickupAnimationEvent(PickupAnimationEvent.PickupAnimationAction.RESET_PICKUP_ANIMATION_FINISHED));
    }

    @Override
    public void onFinish() {
        // The listener is called only when the camera settled farther from the requested target
        // than the AppConstants.maxRecentSearches threshold, with distance measured in meters by
        // SphericalUtil. A null listener means the mismatch is not reported.
        if (SphericalUtil.computeDistanceBetween(target, controller.getCameraTarget()) > AppConstants.maxRecentSearches) {
            if (listener != null) {
                listener.onDropoffReset(target, controller.getCameraTarget());
            }
        }
        MapCameraController.cameraLogger.debug("resetDropoff.onFinish: current camera target = " + controller.getCameraTarget().toString() + ", requested target = " + target.toString());
        controller.postEvent(new PickupAnimationEvent(PickupAnimationEvent.PickupAnimationAction.RESET_PICKUP_ANIMATION_FINISHED));
    }
}
