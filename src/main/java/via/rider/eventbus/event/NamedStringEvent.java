/*
 * Holds one string value, set by the constructor and returned by getValue.
 */
package via.rider.eventbus.event;

public class NamedStringEvent {
    private String value;

    public NamedStringEvent(boolean stringName, String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
