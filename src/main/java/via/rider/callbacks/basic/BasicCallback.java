/*
 * Callback interface with a single no-argument method, onDone.
 */
package via.rider.callbacks.basic;

public interface BasicCallback {
    void onDone();
}
