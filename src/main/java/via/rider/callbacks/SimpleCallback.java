/*
 * Callback interface with a single no-argument method, onDone.
 */
package via.rider.callbacks;

public interface SimpleCallback {
    void onDone();
}
