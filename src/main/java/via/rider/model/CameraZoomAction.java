package via.rider.model;

/**
 * The CameraZoomAction enum defines the possible zoom actions of the camera.
 */
public enum CameraZoomAction {

    /**
     * Zoom the camera in.
     */
    ZOOM_IN,

    /**
     * Zoom the camera out.
     */
    ZOOM_OUT,

    /**
     * No zoom action.
     */
    NONE
}
