/*
 * Callback with two no-argument methods, one for the on state and one for the off state.
 */
package via.rider.callbacks;

public interface ToggleListener {
    void onOn();

    void onOff();
}
