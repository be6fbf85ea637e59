/*
 * Callback for map events: a CameraZoomAction selection, the camera going idle, and a non-null new
 * camera position.
 */
package via.rider.callbacks;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.CameraPosition;

import via.rider.model.CameraZoomAction;

public interface MapEventListener {
    void onModelSelected(CameraZoomAction cameraAction);

    void onCameraIdle();

    void onCameraChanged(@NonNull CameraPosition position);
}
