/*
 * Holds one private string, possibly null, fixed at construction.
 */
package via.rider.eventbus.event;

public class StringHolderEvent {
    private String value;

    public StringHolderEvent(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
