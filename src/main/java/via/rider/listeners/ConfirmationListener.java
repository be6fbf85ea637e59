/*
 * Asks for a confirmation whose Boolean answer arrives later through the given callback.
 */
package via.rider.listeners;

import via.rider.infra.interfaces.ActionCallback;

public interface ConfirmationListener {
    void requestConfirmation(ActionCallback<Boolean> callback);
}
