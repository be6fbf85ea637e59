/*
 * Wraps one ServiceAreaAction, a two-constant enum nested here; the action may be null.
 */
package via.rider.eventbus.event;

public class ServiceAreaEvent {

    public enum ServiceAreaAction {
        GET_SERVICE_BOUND, SERVICE_AREA_LOADED
    }

    private ServiceAreaAction action;

    public ServiceAreaEvent(ServiceAreaAction action) {
        this.action = action;
    }

    public ServiceAreaAction getAction() {
        return action;
    }
}
