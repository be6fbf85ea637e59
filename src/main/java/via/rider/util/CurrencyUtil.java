/*
 * Maps a currency symbol to its ISO code, with USD for any unlisted or null symbol, and formats a
 * cent amount as a decimal string.
 */
package via.rider.util;

import java.util.HashMap;
import java.util.Map;

public final class CurrencyUtil {

    private final static Map<String, String> currencyBySymbol = new HashMap<String, String>() {{
        put("$", "USD");
        put("€", "EUR");
        put("£", "GBP");
    }};

    public static String getCurrencyCode(String currencySymbol) {
        if (currencyBySymbol.containsKey(currencySymbol)) {
            return currencyBySymbol.get(currencySymbol);
        }

        return "USD";
    }

    /**
     * Divides in float, so 250 cents gives "2.5", not "2.50", and very large amounts may come out
     * in exponent form.
     */
    public static String centsToAmountString(float cents) {
        return String.valueOf(cents / 100f);
    }
}
