/*
 * Notified when an integer value changes, or when a string value changes under a key.
 */
package via.rider.listeners;

public interface ValueListener {
    void onValueChanged(Integer newValue);
    void onKeyValueChanged(String key, String value);
}
