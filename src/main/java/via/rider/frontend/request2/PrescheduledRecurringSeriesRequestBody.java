/*
 * Describes a recurring pre-scheduled ride series on top of the shared session, city and client
 * fields. It holds the per-ride details, the series details, an end date, an expiration time, and
 * pickup and drop-off notes. Each value is set once in the constructor and read back through an
 * annotated getter. Each getter's key matches the @JsonCreator parameter of the same value, so
 * serializing and deserializing produce the same shape.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.assignment.status.PrescheduledRecurringSeriesDetails;
import via.rider.frontend.assignment.status.PrescheduledRecurringSeriesRideDetails;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;

public class PrescheduledRecurringSeriesRequestBody extends CommonRequest
{
    private PrescheduledRecurringSeriesRideDetails mPrescheduledRecurringSeriesRideDetails;
    private PrescheduledRecurringSeriesDetails mPrescheduledRecurringSeriesDetails;

    /**
     * The end date and the expiration time are separate keys, end_date_timestamp and
     * series_expiration_ts. Both are boxed Longs, so either may be null.
     */
    private Long mEndTs;
    private final Long mSeriesExpirationTs;
    private final String mPickupNotes;
    private final String mDropoffNotes;

    @JsonCreator
    public PrescheduledRecurringSeriesRequestBody(@JsonProperty("whos_asking") AuthSession whos_asking,
                                                  @JsonProperty("city_id") Long city_id,
                                                  @JsonProperty("prescheduled_recurring_series_ride_details") PrescheduledRecurringSeriesRideDetails prescheduledRecurringSeriesRideDetails,
                                                  @JsonProperty("prescheduled_recurring_series_details") PrescheduledRecurringSeriesDetails prescheduledRecurringSeriesDetails,
                                                  @JsonProperty("end_date_timestamp") Long endTs,
                                                  @JsonProperty("series_expiration_ts") Long seriesExpirationTs,
                                                  @JsonProperty("client_details") ClientContext client_details,
                                                  @JsonProperty("pickup_notes") String pickupNotes,
                                                  @JsonProperty("dropoff_notes") String dropoffNotes)
    {
        super(whos_asking, city_id, client_details);
        mPrescheduledRecurringSeriesRideDetails = prescheduledRecurringSeriesRideDetails;
        mPrescheduledRecurringSeriesDetails = prescheduledRecurringSeriesDetails;
        mEndTs = endTs;
        mSeriesExpirationTs = seriesExpirationTs;
        // Notes are stored as given; nothing here filters out null or empty values.
        mPickupNotes = pickupNotes;
        mDropoffNotes = dropoffNotes;
    }

    @JsonProperty("dropoff_notes")
    public String getDropoffNotes() {
        return mDropoffNotes;
    }

    /**
     * The getter is named getEndTs but serializes as end_date_timestamp, the same key the
     * constructor reads.
     */
    @JsonProperty("end_date_timestamp")
    public Long getEndTs() {
        return mEndTs;
    }

    @JsonProperty("pickup_notes")
    public String getPickupNotes() {
        return mPickupNotes;
    }

    @JsonProperty("prescheduled_recurring_series_details")
    public PrescheduledRecurringSeriesDetails getPrescheduledRecurringSeriesDetails() {
        return mPrescheduledRecurringSeriesDetails;
    }


    @JsonProperty("prescheduled_recurring_series_ride_details")
    public PrescheduledRecurringSeriesRideDetails getPrescheduledRecurringSeriesRideDetails() {
        return mPrescheduledRecurringSeriesRideDetails;
    }

    /**
     * Like mEndTs, which is not final, the expiration time is set only by the constructor; this
     * class has no setters.
     */
    @JsonProperty("series_expiration_ts")
    public Long getSeriesExpirationTs() {
        return mSeriesExpirationTs;
    }
}
