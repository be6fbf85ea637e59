/*
 * Static helpers that turn booleans into analytics values: the maps provider enum for a proxy
 * flag, and a Yes or No label.
 */
package via.rider.analytics.helpers;

import via.rider.analytics.events.LocationApiResponseEvent;

public class MapsApiProviderUtils {
    public static LocationApiResponseEvent.MapsApiProvider mapsApiProviderFor(boolean useServerProxy) {
        return useServerProxy ? LocationApiResponseEvent.MapsApiProvider.SERVER_PROXY : LocationApiResponseEvent.MapsApiProvider.GOOGLE;
    }

    public static String yesNo(boolean yes) {
        // Gives the same Yes and No strings that WavToggleEvent and the timetable events build
        // inline.
        return yes ? "Yes" : "No";
    }
}
