/*
 * Contract for rewriting address text into the form used for display.
 */
package via.rider.util.address.text;

public interface AddressTextFilter {

    String filter(String text);
}
