/*
 * Builds the analytics event for showing a public transport timetable. When a server response
 * exists, it summarises the response, along with the station, the requested time and the error
 * state. Two private helpers read the response's item list: one counts every slot, and the other
 * counts only slots whose select button is shown.
 */
package via.rider.analytics.events.ride;

import com.mparticle.MParticle;

import java.util.ArrayList;
import java.util.HashMap;

import via.rider.analytics.AnalyticsEvent;
import via.rider.frontend.assignment.ScheduleSlot;
import via.rider.frontend.response.TimetableResponse;

public class PublicTransportTimetableImpressionEvent extends AnalyticsEvent {
    public PublicTransportTimetableImpressionEvent(TimetableResponse timetableResponse, String originStationName, long localTimestamp, boolean isOkResponse, String errorMessage) {
        this.getParams().putAll(new HashMap<String, String>() {{
            // Without a response, source and both counts are omitted, so a failed call still
            // reports the station, time and error fields.
            if (timetableResponse != null) {
                put("source", timetableResponse.getSourceApi());
                put("total_departure_times", String.valueOf(countSelectableItems(timetableResponse)));
                put("optional_departure_times", String.valueOf(countItems(timetableResponse)));
            }
            put("origin_station_name", originStationName);
            put("schedule_time", String.valueOf(localTimestamp / 1000.0));
            // isOkResponse is inverted into server_error, so true gives No and false gives Yes.
            put("server_error", isOkResponse ? "No" : "Yes");
            // errorMessage is stored as given, including null.
            put("error_msg", errorMessage);
        }});
    }

    @Override
    public String getName() {
        return "public_transport_timetable_impression";
    }

    @Override
    public String getEventType() {
        return MParticle.EventType.Other.toString();
    }

    private int countItems(TimetableResponse response) {
        return response.getItems().size();
    }

    private int countSelectableItems(TimetableResponse response) {
        int result = 0;
        ArrayList<ScheduleSlot> items = response.getItems();
        // For three slots of which two show the select button, this returns 2 while countItems
        // returns 3.
        for (int i = 0 ; i < items.size(); i++) {
            if (items.get(i).isShowSelectButton()) {
                result++;
            }
        }
        return result;
    }
}
