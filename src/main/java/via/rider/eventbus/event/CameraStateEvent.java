/*
 * Pairs an in-progress flag with a place name, both fixed at construction; nothing checks the
 * name, so it may be null.
 */
package via.rider.eventbus.event;

public class CameraStateEvent {
    private boolean inProgress;
    private String placeName;

    public CameraStateEvent(boolean inProgress, String placeName) {
        this.inProgress = inProgress;
        this.placeName = placeName;
    }

    public boolean isInProgress() {
        return this.inProgress;
    }

    public String getPlaceName() {
        return this.placeName;
    }
}
