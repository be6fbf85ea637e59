/*
 * Holds the server's booking types answer: the allowed departure types and the timeslot method
 * names. Only uuid passes through the creator, and Jackson fills both lists straight into the
 * annotated private fields after construction. Each getter hands back the stored list, which stays
 * null when its key is missing.
 */
package via.rider.frontend.response;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.assignment.status.DepartureType;
import via.rider.infra.frontend.response.BaseResponse;

public class BookingTypesResponse extends BaseResponse {

    @JsonProperty("booking_types")
    private  List<DepartureType> mBookingTypes;

    @JsonProperty("supported_timeslots_methods")
    private List<String> mSupportedTimeslotsMethods;

    @JsonCreator
    public BookingTypesResponse(@JsonProperty("uuid") String uuid) {
        super(uuid);
    }

    @Nullable
    @JsonProperty("booking_types")
    public List<DepartureType> getBookingTypes() {
        return mBookingTypes;
    }

    @JsonProperty("supported_timeslots_methods")
    public List<String> getSupportedTimeslotsMethods() {
        return mSupportedTimeslotsMethods;
    }
}
