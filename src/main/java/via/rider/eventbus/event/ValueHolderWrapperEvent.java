/*
 * Wraps a final PickupState; the field is package-private, so same-package code can also read it
 * directly.
 */
package via.rider.eventbus.event;

import via.rider.controllers.PickupDropoffPresenter.PickupState;

public class ValueHolderWrapperEvent {
    final PickupState state;

    public ValueHolderWrapperEvent(PickupState state) {
        this.state = state;
    }

    public PickupState getState() {
        return state;
    }
}
