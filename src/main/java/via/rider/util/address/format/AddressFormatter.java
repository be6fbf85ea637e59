/*
 * Turns parsed address components into one display string following a regional convention.
 */
package via.rider.util.address.format;

public interface AddressFormatter {
    String format(AddressComponents address);
}
