/*
 * Carries a pickup animation action, optionally with a camera position and an animating flag.
 */
package via.rider.eventbus.event;

import com.google.android.gms.maps.model.CameraPosition;

public class PickupAnimationEvent {

    public enum PickupAnimationAction {
        SET_PICKUP_ANIMATION_FINISHED,
        SET_PICKUP_ANIMATION_CANCELLED,
        RESET_PICKUP_ANIMATION_FINISHED
    }

    private CameraPosition cameraPosition;
    private PickupAnimationAction action;
    private boolean animating = false;
    /**
     * Action-only form: cameraPosition stays null and animating stays false, so readers must
     * handle a null camera position.
     */
    public PickupAnimationEvent(PickupAnimationAction action) {
        this.action = action;
    }

    public PickupAnimationAction getAction() {
        return action;
    }
    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }
    public boolean isAnimating() {
        return animating;
    }

    /**
     * Full form, for when a camera position and an animating state go with the action; all three
     * arguments are stored as given.
     */
    public PickupAnimationEvent(CameraPosition cameraPosition, PickupAnimationAction action, boolean animating) {
        this.cameraPosition = cameraPosition;
        this.action = action;
        this.animating = animating;
    }
}
