/*
 * Reports search box autocomplete usage as a Transaction event. It sends the source, the Google
 * API type, the place id, and the keystroke count as decimal text, so 7 becomes "7".
 */
package via.rider.analytics.search;

import com.mparticle.MParticle;

import java.util.HashMap;

import via.rider.analytics.AnalyticsEvent;

public class SearchBoxAutoCompleteEvent extends AnalyticsEvent {
    public SearchBoxAutoCompleteEvent(String source, int keystrokesCount, String googleApiType, String placeId) {
        // The returned map is written to directly, so each put lands in this event's params.
        HashMap<String, String> params = getParams();
        params.put("source", source);
        params.put("keystrokes_amount", String.valueOf(keystrokesCount));
        params.put("google_api_type", googleApiType);
        params.put("place_id", placeId);
    }

    @Override
    public String getName() {
        return "search_box_auto_complete_count";
    }

    @Override
    public String getEventType() {
        return MParticle.EventType.Transaction.toString();
    }
}
