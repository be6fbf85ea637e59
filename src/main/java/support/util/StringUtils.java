package support.util;

/**
 * Helper methods for strings
 */
public final class StringUtils {

    /**
     * Checks that a string is neither null nor empty
     *
     * @param text The string to check
     * @return true if the string has at least one character
     */
    public static boolean hasLength(String text) {
        return text != null && text.length() > 0;
    }
}
