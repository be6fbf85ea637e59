/*
 * Holds a timetable reply: selection instructions, a departure message, schedule slots, a
 * timezone, a source API value and pickup and dropoff action texts. Most values come through the
 * annotated constructor. "source_api" is not a constructor argument, so Jackson sets it directly
 * on the annotated field after construction. isEmpty reports whether there are any slots to show.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import via.rider.frontend.assignment.ScheduleSlot;
import via.rider.infra.frontend.response.BaseResponse;

public class TimetableResponse extends BaseResponse {

    @JsonProperty("selection_instructions")
    private String mSelectionInstructions;

    @JsonProperty("departure_message")
    private String mDepartureMessage;

    @JsonProperty("timetable_entries")
    private ArrayList<ScheduleSlot> mItems;

    @JsonProperty("timezone")
    private String mTimezone;

    @JsonProperty("source_api")
    private String mSourceApi;

    /**
     * The pickup and dropoff texts are final and read from "timetable_pickup_action_text" and
     * "timetable_dropoff_action_text". Unlike the fields above, they carry no field annotation, so
     * their keys appear only on the constructor parameters.
     */
    private final String mPickupActionText;

    private final String mDropoffActionText;

    @JsonCreator
    public TimetableResponse(
            @JsonProperty("uuid") String uuid,
            @JsonProperty("selection_instructions") String selectionInstructions,
            @JsonProperty("departure_message") String departureMessage,
            @JsonProperty("timetable_entries") ArrayList<ScheduleSlot> items,
            @JsonProperty("timezone") String timezone,
            @JsonProperty("timetable_pickup_action_text") String pickupActionText,
            @JsonProperty("timetable_dropoff_action_text") String dropoffActionText
    ) {
        super(uuid);

        mSelectionInstructions = selectionInstructions;
        mDepartureMessage = departureMessage;
        mItems = items;
        mTimezone = timezone;
        mPickupActionText = pickupActionText;
        mDropoffActionText = dropoffActionText;
    }

    public String getDepartureMessage() {
        return mDepartureMessage;
    }

    public String getDropoffActionText() {
        return mDropoffActionText;
    }

    public ArrayList<ScheduleSlot> getItems() {
        return mItems;
    }

    public String getPickupActionText() {
        return mPickupActionText;
    }

    public String getSelectionInstructions() {
        return mSelectionInstructions;
    }

    public String getSourceApi() {
        return mSourceApi;
    }

    public String getTimezone() {
        return mTimezone;
    }

    /**
     * Returns true both when "timetable_entries" was missing, which leaves mItems null, and when
     * it was an empty array. A false result therefore means getItems returns a non-null list with
     * at least one slot.
     */
    public boolean isEmpty() {
        return mItems == null || mItems.isEmpty();
    }
}
