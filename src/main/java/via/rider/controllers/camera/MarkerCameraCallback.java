/*
 * Completion callback for the marker-click animation in MapCameraController. Both outcomes post
 * CHANGE_FINISHED. Only a finished animation also publishes the camera state with the marker
 * title, posts the marker itself, and sets skipIdleUpdate so the next idle does not report
 * onCameraChanged.
 */
package via.rider.controllers.camera;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import via.rider.eventbus.event.MarkerChangeState;

class MarkerCameraCallback implements GoogleMap.CancelableCallback {
    final MapCameraController controller;
    final Marker marker;

    MarkerCameraCallback(MapCameraController controller, Marker marker) {
        this.controller = controller;
        this.marker = marker;
    }

    @Override
    public void onCancel() {
        controller.postEvent(MarkerChangeState.CHANGE_FINISHED);
    }

    @Override
    public void onFinish() {
        controller.publishCameraState(false, marker.getTitle());
        controller.postEvent(MarkerChangeState.CHANGE_FINISHED);
        controller.postEvent(marker);
        controller.skipIdleUpdate = true;
    }
}
