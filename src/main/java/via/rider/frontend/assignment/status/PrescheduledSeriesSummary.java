/*
 * Summarizes one prescheduled series: its id, the shared series details and the number of rides it
 * holds. These are read from JSON through the creator and written back with the same keys.
 */
package via.rider.frontend.assignment.status;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class PrescheduledSeriesSummary implements Serializable {

    private Long mId;
    private PrescheduledRecurringSeriesDetails mPrescheduledRecurringSeriesDetails;
    /**
     * This is a boxed Integer, so a missing rides_number key leaves null rather than 0; callers
     * must check for null before doing arithmetic.
     */
    private Integer mRidesNumber;


    @JsonCreator
    public PrescheduledSeriesSummary(@JsonProperty("id") Long id,
                                     @JsonProperty("prescheduled_recurring_series_details") PrescheduledRecurringSeriesDetails prescheduledRecurringSeriesDetails,
                                     @JsonProperty("rides_number") Integer ridesNumber) {
        mId = id;
        mPrescheduledRecurringSeriesDetails = prescheduledRecurringSeriesDetails;
        mRidesNumber = ridesNumber;
    }

    @JsonProperty("id")
    public Long getId() {
        return mId;
    }

    @JsonProperty("prescheduled_recurring_series_details")
    public PrescheduledRecurringSeriesDetails getPrescheduledRecurringSeriesDetails() {
        return mPrescheduledRecurringSeriesDetails;
    }

    @JsonProperty("rides_number")
    public Integer getRidesNumber() {
        return mRidesNumber;
    }
}
