/*
 * Notified with the new on or off state after a toggle.
 */
package via.rider.listeners;

public interface ToggleListener {
    void onToggled(boolean isOn);
}
