/*
 * Carries a prescheduled ride reply. Jackson passes a series summary, the rides of the series,
 * display texts, a reservation type, four time-window bounds and a pending flag to the
 * constructor, which stores them unchanged. Getters return each value, and all but the pending
 * flag use the JSON key the value was read from. No value is derived or validated here.
 */
package via.rider.frontend.response;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import via.rider.frontend.assignment.ReservationType;
import via.rider.frontend.assignment.status.PrescheduledRecurringSeriesRide;
import via.rider.frontend.assignment.status.PrescheduledSeriesSummary;
import via.rider.infra.frontend.response.BaseResponse;

/**
 * The prescheduled ride response result object.
 */
public class PrescheduledRideResponse extends BaseResponse {
    private PrescheduledSeriesSummary mPrescheduledRecurringSeries;
    /**
     * Declared as ArrayList rather than List, so Jackson builds an ArrayList and callers receive
     * that concrete type; null when the key is absent.
     */
    private ArrayList<PrescheduledRecurringSeriesRide> mPrescheduledRecurringSeriesRides;
    private String mTitle;
    private String mResponseButtonText;
    private String mBookReturnButtonText;
    private String mResponseMessage;
    private ReservationType mConfirmationType;
    /**
     * The four timestamps are boxed Long, so a missing key stays null instead of becoming 0, and
     * callers must check before unboxing. They form a pickup window and a dropoff window, each
     * given as a start and an end.
     */
    private Long mPickupStartTimestamp;
    private Long mPickupEndTimestamp;
    private Long mDropoffStartTimestamp;
    private Long mDropoffEndTimestamp;
    /**
     * The only final field and the only primitive, so under Jackson's default settings a missing
     * pending_for_assignment reads as false.
     */
    private final boolean mPendingForAssignment;

    /**
     * Apart from passing uuid to the base type, the constructor stores whatever Jackson supplies
     * for each key, including nulls, and checks nothing.
     */
    @JsonCreator
    public PrescheduledRideResponse(@JsonProperty("uuid") String uuid,
                                    @JsonProperty("prescheduled_recurring_series") PrescheduledSeriesSummary prescheduledRecurringSeries,
                                    @JsonProperty("prescheduled_recurring_series_rides") ArrayList<PrescheduledRecurringSeriesRide> prescheduledRecurringSeriesRides,
                                    @JsonProperty("title") String title,
                                    @JsonProperty("response_button_text") String responseButtonText,
                                    @JsonProperty("book_return_button_text") String bookReturnButtonText,
                                    @JsonProperty("response_message") String responseMessage,
                                    @JsonProperty("confirmation_type") ReservationType confirmationType,
                                    @JsonProperty("pickup_start_timestamp") Long pickupStartTimestamp,
                                    @JsonProperty("pickup_end_timestamp") Long pickupEndTimestamp,
                                    @JsonProperty("dropoff_start_timestamp") Long dropoffStartTimestamp,
                                    @JsonProperty("dropoff_end_timestamp") Long dropoffEndTimestamp,
                                    @JsonProperty("pending_for_assignment") boolean pendingForAssignment) {
        super(uuid);
        mPrescheduledRecurringSeries = prescheduledRecurringSeries;
        mPrescheduledRecurringSeriesRides = prescheduledRecurringSeriesRides;
        mTitle = title;
        mResponseButtonText = responseButtonText;
        mBookReturnButtonText = bookReturnButtonText;
        mResponseMessage = responseMessage;
        mConfirmationType = confirmationType;
        mPickupStartTimestamp = pickupStartTimestamp;
        mPickupEndTimestamp = pickupEndTimestamp;
        mDropoffStartTimestamp = dropoffStartTimestamp;
        mDropoffEndTimestamp = dropoffEndTimestamp;
        mPendingForAssignment = pendingForAssignment;
    }

    @Nullable
    @JsonProperty("book_return_button_text")
    public String getBookReturnButtonText() {
        return mBookReturnButtonText;
    }

    @JsonProperty("confirmation_type")
    public ReservationType getConfirmationType() {
        return mConfirmationType;
    }

    @JsonProperty("dropoff_end_timestamp")
    public Long getDropoffEndTimestamp() {
        return mDropoffEndTimestamp;
    }

    @JsonProperty("dropoff_start_timestamp")
    public Long getDropoffStartTimestamp() {
        return mDropoffStartTimestamp;
    }

    @JsonProperty("pickup_end_timestamp")
    public Long getPickupEndTimestamp() {
        return mPickupEndTimestamp;
    }

    @JsonProperty("pickup_start_timestamp")
    public Long getPickupStartTimestamp() {
        return mPickupStartTimestamp;
    }

    @JsonProperty("prescheduled_recurring_series")
    public PrescheduledSeriesSummary getPrescheduledRecurringSeries() {
        return mPrescheduledRecurringSeries;
    }

    @JsonProperty("prescheduled_recurring_series_rides")
    public ArrayList<PrescheduledRecurringSeriesRide> getPrescheduledRecurringSeriesRides() {
        return mPrescheduledRecurringSeriesRides;
    }

    @JsonProperty("response_button_text")
    public String getResponseButtonText() {
        return mResponseButtonText;
    }

    @JsonProperty("response_message")
    public String getResponseMessage() {
        return mResponseMessage;
    }

    @JsonProperty("title")
    public String getTitle() {
        return mTitle;
    }

    public boolean isPendingForAssignment() {
        return mPendingForAssignment;
    }
}
