package support.util;

/**
 * Helper methods for objects
 */
public final class ObjectUtils {

    /**
     * Returns the toString() of an object, or returns defaultString if the object is null
     *
     * @param object The object to stringify
     * @param defaultString The string to use if object is null
     * @return The stringified version of object
     */
    public static String toStringOrDefault(Object object, String defaultString) {
        // If defaultString is null, this can still return null.
        return object != null ? object.toString() : defaultString;
    }

    /**
     * returns toString for any object. If the object is null, it will return "null" as the string value.
     *
     * @param object The object to toString;
     * @return The String value of the object or "null"
     */
    public static String toSafeString(Object object) {
        // A null object gives the four-letter text "null", never a null reference.
        return toStringOrDefault(object,"null");
    }

}
