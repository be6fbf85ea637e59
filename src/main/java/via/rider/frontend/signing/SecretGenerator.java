package via.rider.frontend.signing;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

public class SecretGenerator {
    /** Generates a secret token to later hash with other values to create a unique key. */
    public static String generateSecret(double timestamp, String versionName, String id) {
        long seconds = (long) timestamp;
        // rounds the timestamp down to the start of its 30-minute window
        long diff = seconds - seconds % TimeUnit.MINUTES.toSeconds(30);
        // toPlainString prints the window start as plain digits; for example, 3700 seconds gives
        // 3600.
        return HashUtils.hexString(HashUtils.encode(BigDecimal.valueOf(diff).toPlainString() + versionName + id));
    }
}
