/*
 * Holds one address string, fixed at construction and not checked for null.
 */
package via.rider.eventbus.event;

public class SetAddressEvent {
    private String address;

    public SetAddressEvent(String address) {
        this.address = address;
    }

    public String getAddress() {
        return this.address;
    }
}
