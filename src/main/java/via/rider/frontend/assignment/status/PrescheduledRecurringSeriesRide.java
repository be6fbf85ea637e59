/*
 * Wraps one ride of a recurring series: its own id, the id of the series it belongs to, and its
 * details, all read from JSON through the creator. Equality is decided by the ids alone, so
 * separately deserialized copies of the same ride compare equal.
 */
package via.rider.frontend.assignment.status;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class PrescheduledRecurringSeriesRide implements Serializable {

    private Long mId;
    private PrescheduledRecurringSeriesRideDetails mPrescheduledRecurringSeriesRideDetails;
    private Long mSeriesId;


    @JsonCreator
    public PrescheduledRecurringSeriesRide(@JsonProperty("id") Long id,
                                           @JsonProperty("prescheduled_recurring_series_ride_details") PrescheduledRecurringSeriesRideDetails prescheduledRecurringSeriesRideDetails,
                                           @JsonProperty("prescheduled_recurring_series_id") Long seriesId) {
        mId = id;
        mPrescheduledRecurringSeriesRideDetails = prescheduledRecurringSeriesRideDetails;
        mSeriesId = seriesId;
    }

    /**
     * Two rides are equal when both the id and the series id match, and the details are ignored.
     * Both ids must be non-null on this object and on the other, because equals is called on the
     * boxed Long values.
     */
    @Override
    public boolean equals(Object o) {
        if (this ==  o) {
            return true;
        }
        if (!(o instanceof PrescheduledRecurringSeriesRide)) {
            return false;
        }
        PrescheduledRecurringSeriesRide that = (PrescheduledRecurringSeriesRide) o;
        return that.getId().equals(getId()) && that.getSeriesId().equals(getSeriesId());
    }

    @JsonProperty("id")
    public Long getId() {
        return mId;
    }

    @JsonProperty("prescheduled_recurring_series_ride_details")
    public PrescheduledRecurringSeriesRideDetails getPrescheduledRecurringSeriesRideDetails() {
        return mPrescheduledRecurringSeriesRideDetails;
    }

    @JsonProperty("prescheduled_recurring_series_id")
    public Long getSeriesId() {
        return mSeriesId;
    }

    /**
     * Uses only the id, cut down to an int. Rides that are equal share an id, so they also share a
     * hash.
     */
    @Override
    public int hashCode() {
        return mId.intValue();
    }
}
