package via.rider.controllers;

import via.rider.ViaRiderApplication;

public class BusSubscriber {
    public void registerToBus() {
        if (isBusRegistrationEnabled()) {
            ViaRiderApplication.getInstance().getEventBus().b(this);
        }
    }

    public void unregisterFromBus() {
        if (isBusRegistrationEnabled()) {
            ViaRiderApplication.getInstance().getEventBus().c(this);
        }
    }

    protected boolean isBusRegistrationEnabled() {
        return false;
    }
}
