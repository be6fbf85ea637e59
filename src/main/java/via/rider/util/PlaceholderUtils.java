/*
 * Offers one static method with an empty body, so calling it has no effect.
 */
package via.rider.util;

public class PlaceholderUtils
{
    public static void doNothing() {}
}
