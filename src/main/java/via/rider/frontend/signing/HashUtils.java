/*
 * Turns a string into an MD5 digest and renders bytes as lowercase hex. RequestSigner combines the
 * two to build the signing hash. Null or blank input gives an empty digest, which becomes an empty
 * string.
 */
package via.rider.frontend.signing;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Used to create the hashed key.
 */
class HashUtils {
    private static final String MD5 = "MD5";

    /**
     * Returns 16 MD5 bytes for non-blank input. Null or whitespace-only input returns an empty
     * array, and so does a missing algorithm.
     */
    static byte[] encode(String str) {
        byte[] bs = {};
        if (hasLength(str)) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance(MD5);
                // getBytes() uses the platform default charset, so non-ASCII input can hash
                // differently on devices with a different default.
                messageDigest.update(str.getBytes());
                bs = messageDigest.digest();
            } catch (NoSuchAlgorithmException e) {
                bs = new byte[0];
            }
        }
        return bs;
    }

    private static boolean hasLength(String str) {
        return str != null && str.trim().length() > 0;
    }

    /**
     * Each byte becomes two hex digits, so 16 digest bytes give 32 characters.
     */
    static String hexString(byte[] bs) {
        StringBuilder stringBuilder = new StringBuilder(bs.length * 2);
        for (byte b : bs) {
            // Masking with 255 makes the byte unsigned: (byte) -1 becomes 255 and prints as "ff".
            stringBuilder.append(String.format(Locale.US, "%02x", b & 255));
        }
        return stringBuilder.toString();
    }
}
