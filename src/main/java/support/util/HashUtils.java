package support.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class HashUtils {
    /**
     * Calculates the SHA-1 hash for the given string and returns it as a hex string
     *
     * @param text The string to hash
     * @return The hex-encoded SHA-1 hash of the input
     */
    @SuppressWarnings("PMD.LinguisticNaming")
    public static String sha1Hex(String text) {
        // Null or empty input returns "" instead of a digest.
        if (StringUtils.hasLength(text)) {
            return toHex(digest("SHA-1", text));
        }

        return "";
    }

    private static byte[] digest(String alg, String text) {
        if (StringUtils.hasLength(alg) && StringUtils.hasLength(text)) {
            try {
                MessageDigest digest = MessageDigest.getInstance(alg);
                // getBytes uses the platform default charset, so non-ASCII text can hash
                // differently on different platforms.
                digest.update(text.getBytes());
                return digest.digest();
            } catch (NoSuchAlgorithmException e) {
                return new byte[0];
            }
        }

        return new byte[0];
    }

    private static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);

        for (byte aData : data) {
            // The & 0xff stops negative bytes from sign-extending, so each byte becomes exactly
            // two lowercase hex digits.
            sb.append(String.format(Locale.US, "%02x", aData & 0xff));
        }

        return sb.toString();
    }
}
