/*
 * Holds a rider's schedule view: recurring series summaries, the rides within those series,
 * pricing and time format messages, display status info and a flag that turns off the edit ride
 * button. All seven creator keys are read at once. The two fields behind display status and the
 * button flag are final; the rest are not, but nothing here reassigns them. Getters return the
 * stored values unchanged.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.assignment.status.DisplayStatusInfo;
import via.rider.frontend.assignment.status.PrescheduledRecurringSeriesRide;
import via.rider.frontend.assignment.status.PrescheduledSeriesSummary;
import via.rider.infra.frontend.response.BaseResponse;

public class RideScheduleResponse extends BaseResponse {

    private final List<DisplayStatusInfo> mDisplayStatusInfoList;
    /**
     * Primitive, so a missing disabled_edit_ride_button arrives as false and
     * shouldDisableEditRideButton then returns false.
     */
    private final boolean mDisabledEditRideButton;

    private List<PrescheduledSeriesSummary> mPrescheduledRecurringSeries;

    private List<PrescheduledRecurringSeriesRide> mPrescheduledRecurringSeriesRides;

    private String mPricingMessage;

    /**
     * The key is bound both on the field and in the creator, and NON_NULL drops it from written
     * JSON when it is null.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("time_format_message")
    private String mTimeFormatMessage;

    @JsonCreator
    public RideScheduleResponse(@JsonProperty("uuid") String uuid,
                                @JsonProperty("prescheduled_recurring_series") List<PrescheduledSeriesSummary> prescheduledRecurringSeries,
                                @JsonProperty("prescheduled_recurring_series_rides") List<PrescheduledRecurringSeriesRide> prescheduledRecurringSeriesRides,
                                @JsonProperty("pricing_message") String pricingMessage,
                                @JsonProperty("time_format_message") String timeFormatMessage,
                                @JsonProperty("display_status_info") List<DisplayStatusInfo> mDisplayStatusInfoList,
                                @JsonProperty("disabled_edit_ride_button") boolean disabledEditRideButton) {
        super(uuid);
        this.mPrescheduledRecurringSeries = prescheduledRecurringSeries;
        this.mPrescheduledRecurringSeriesRides = prescheduledRecurringSeriesRides;
        this.mPricingMessage = pricingMessage;
        this.mTimeFormatMessage = timeFormatMessage;
        this.mDisplayStatusInfoList = mDisplayStatusInfoList;
        this.mDisabledEditRideButton = disabledEditRideButton;
    }

    public List<DisplayStatusInfo> getDisplayStatusInfoList() {
        return mDisplayStatusInfoList;
    }

    @JsonProperty("prescheduled_recurring_series")
    public List<PrescheduledSeriesSummary> getPrescheduledRecurringSeries() {
        return mPrescheduledRecurringSeries;
    }

    @JsonProperty("prescheduled_recurring_series_rides")
    public List<PrescheduledRecurringSeriesRide> getPrescheduledRecurringSeriesRides() {
        return mPrescheduledRecurringSeriesRides;
    }

    @JsonProperty("pricing_message")
    public String getPricingMessage() {
        return mPricingMessage;
    }

    public String getTimeFormatMessage() {
        return mTimeFormatMessage;
    }

    /**
     * The name starts with neither get nor is, so Jackson does not treat it as a property; the
     * flag enters only through the creator.
     */
    public boolean shouldDisableEditRideButton() {
        return mDisabledEditRideButton;
    }
}
