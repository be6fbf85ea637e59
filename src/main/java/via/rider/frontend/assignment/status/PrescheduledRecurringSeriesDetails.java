/*
 * Describes the trip shared by a prescheduled recurring series: origin and destination, passenger
 * count, series type, optional plus-one types, a travel reason and per-day partial indications.
 * Jackson fills all seven fields through the creator constructor and reads them back through
 * getters with the same keys. isSingleRide is derived from the series type, and @JsonIgnore keeps
 * it out of the JSON.
 */
package via.rider.frontend.assignment.status;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

import via.rider.frontend.account.PlusOneType;
import via.rider.frontend.geo.LocationSelection;

public class PrescheduledRecurringSeriesDetails implements Serializable {

    private LocationSelection mOrigin;
    private LocationSelection mDestination;
    private Integer mPassengers;
    private RecurringSeriesType mRecurringSeriesType;
    /**
     * NON_NULL is set on this field, so when the list is null the plus_one_types key is left out
     * of the serialized output instead of being written as null.
     */
    @JsonProperty("plus_one_types")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private final List<PlusOneType> mPlusOneTypes;
    private final String mTravelReasonType;
    /**
     * These values are kept as raw strings; nothing here parses or checks them.
     */
    private final List<String> mDailyPartialIndications;

    @JsonCreator
    public PrescheduledRecurringSeriesDetails(@JsonProperty("origin") LocationSelection origin,
                                              @JsonProperty("destination") LocationSelection destination,
                                              @JsonProperty("n_passengers") Integer passengers,
                                              @JsonProperty("recurring_series_type") RecurringSeriesType recurringSeriesType,
                                              @JsonProperty("plus_one_types") List<PlusOneType> plusOneTypes,
                                              @JsonProperty("travel_reason") String travelReasonType,
                                              @JsonProperty("daily_partial_indications") List<String> dailyPartialIndications) {

        mOrigin = origin;
        mDestination = destination;
        mPassengers = passengers;
        mRecurringSeriesType = recurringSeriesType;
        mPlusOneTypes = plusOneTypes;
        mTravelReasonType = travelReasonType;
        mDailyPartialIndications = dailyPartialIndications;
    }

    @JsonProperty("daily_partial_indications")
    public List<String> getDailyPartialIndications() {
        return mDailyPartialIndications;
    }

    @JsonProperty("destination")
    public LocationSelection getDestination() {
        return mDestination;
    }

    @JsonProperty("origin")
    public LocationSelection getOrigin() {
        return mOrigin;
    }

    @JsonProperty("n_passengers")
    public Integer getPassengers() {
        return mPassengers;
    }

    @JsonProperty("plus_one_types")
    public List<PlusOneType> getPlusOneTypes() {
        return mPlusOneTypes;
    }

    @JsonProperty("recurring_series_type")
    public RecurringSeriesType getRecurringSeriesType() {
        return mRecurringSeriesType;
    }

    @JsonProperty("travel_reason")
    public String getTravelReasonType() {
        return mTravelReasonType;
    }

    @JsonIgnore
    public boolean isSingleRide() {
        return RecurringSeriesType.OT.equals(mRecurringSeriesType);
    }
}
