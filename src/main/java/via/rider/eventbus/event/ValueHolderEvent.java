/*
 * Wraps a single RideSupplier given to the constructor; no setter can change it later.
 */
package via.rider.eventbus.event;

import via.rider.frontend.assignment.RideSupplier;

public class ValueHolderEvent {
    private RideSupplier value;

    public ValueHolderEvent(RideSupplier value) {
        this.value = value;
    }

    public RideSupplier getValue() {
        return this.value;
    }
}
