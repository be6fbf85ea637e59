/*
 * If the text starts with the fixed prefix, removes every occurrence of that prefix; otherwise
 * returns the text unchanged.
 */
package via.rider.util.address.text;

public class JapanPrefixFilter implements AddressTextFilter {

    @Override
    public String filter(String address) {

        if (address.startsWith("日本、")) {
            address = address.replace("日本、", "");
        }

        return address;
    }
}
