package via.rider.util.address.text;

/**
 * Drops the last two comma-separated parts of an address, keeping at least the first two
 */

public class AddressTruncator implements AddressTextFilter {

    @Override
    public String filter(String address) {
        StringBuilder sb = new StringBuilder();
        String[] tokens = address.split(",");
        // With five parts, three are kept. With four or three parts, two are kept. A single part
        // is kept as is.
        int min = Math.min(Math.max(2, tokens.length - 2), tokens.length);

        for (int i = 0; i < min; i++) {
            if (i != 0) {
                sb.append(",");
            }
            sb.append(tokens[i]);
        }
        return sb.toString();
    }
}
