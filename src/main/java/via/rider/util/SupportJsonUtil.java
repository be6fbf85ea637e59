package via.rider.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import via.rider.frontend.account.PlusOneType;
import via.rider.frontend.support.SupportListItem;
import via.rider.infra.utils.ListUtils;

/**
 * Helper class for support screen json builds
 */
public class SupportJsonUtil {

    /**
     * Prepares json for contact support
     *
     * @param item     - list item selected by user
     * @return json for contact support
     */
    @NonNull
    public static final JSONObject buildContactSupportJson(@NonNull SupportListItem item) {
        // A null title leaves "query" absent rather than failing. On JSONException an empty object
        // is returned, never null.
        try {
            return new JSONObject()
                    .put("action", "CONTACT_SUPPORT")
                    .put("query", item.getItemTitle());
        } catch (JSONException ignore) {
            return new JSONObject();
        }
    }

    /**
     * Convert list of {@link PlusOneType} to json string to be passed to contact support
     *
     * @param passengerCountList - list with passengers count
     * @return json string of passengers count
     */
    @NonNull
    public static String buildPassengerCountsJson(@Nullable List<PlusOneType> passengerCountList) {
        // Returns an empty string, not "{}", for a null or empty list and on any JSON failure.
        String empty = "";
        if (ListUtils.isEmpty(passengerCountList)) {
            return empty;
        }
        try {
            JSONObject plusOneJsonObj = new JSONObject();
            for (PlusOneType passenger : passengerCountList) {
                // Titles are keys, so a later duplicate title replaces the earlier count.
                plusOneJsonObj.put(passenger.getTitle(), passenger.getCurrentPassengersCount());
            }
            return plusOneJsonObj.toString();
        } catch (JSONException ignore) {
            return empty;
        }
    }
}
