/*
 * Registers or unregisters the instance on the application event bus, but only when
 * isBusRegistrationEnabled returns true.
 */
package via.rider.controllers;

import via.rider.ViaRiderApplication;

public class BusSubscriber {
    public void registerToBus() {
        if (isBusRegistrationEnabled()) {
            ViaRiderApplication.getInstance().getEventBus().register(this);
        }
    }

    public void unregisterFromBus() {
        if (isBusRegistrationEnabled()) {
            ViaRiderApplication.getInstance().getEventBus().unregister(this);
        }
    }

    /**
     * Returns false here, so both bus calls do nothing unless a subclass overrides this.
     */
    protected boolean isBusRegistrationEnabled() {
        return false;
    }
}
