/*
 * Client operating systems, with OTHER covering any platform that isn't iOS or Android.
 */
package via.rider.frontend.client;

public enum OsType {
    IOS,
    ANDROID,
    OTHER
}
