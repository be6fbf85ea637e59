/*
 * Callback interface with a single no-argument method, onAction.
 */
package via.rider.callbacks;

public interface ActionListener {
    void onAction();
}
