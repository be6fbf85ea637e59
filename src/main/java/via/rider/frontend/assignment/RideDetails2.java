/*
 * Describes one ride's assignment as returned in JSON: ids, the ride info and status objects, a
 * cancellation spec, messages for the rider and two display values. Every field is final and
 * assigned once in the Jackson creator. Each getter carries the same key, so the object
 * round-trips through one schema. Two statuses sit side by side: one is read from status into a
 * RideStatus, and the other from status_str into an AssignmentState.
 */
package via.rider.frontend.assignment;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class RideDetails2 implements Serializable {

    private final CancellationSpec cancellationSpec;
    private final String endRideFeedbackMessage;
    private final String noShowMessage;
    private final Long prescheduledRideId;
    private final Long rideId;
    private final RideInfo rideInfo;
    private final RideStatus rideStatus;
    private final AssignmentState status;
    /**
     * This field is a primitive, so a missing show_masked_number key gives false under Jackson's
     * default settings, not null. The JSON key differs from the field name.
     */
    private final boolean showMaskedPhone;
    /**
     * This field is a primitive long, so under default settings an absent key becomes 0, and 0
     * cannot be told apart from a missing key. The id fields, by contrast, are boxed and can be
     * null.
     */
    private final long vanIsHereNotificationTs;


    @JsonCreator
    public RideDetails2(@JsonProperty("ride_id") Long rideId,
                        @JsonProperty("ride_info") RideInfo rideInfo,
                        @JsonProperty("status") RideStatus rideStatus,
                        @JsonProperty("status_str") AssignmentState status,
                        @JsonProperty("cancellation_spec") CancellationSpec cancellationSpec,
		                @JsonProperty("no_show_message") String noShowMessage,
		                @JsonProperty("end_ride_feedback_message") String endRideFeedbackMessage,
		                @JsonProperty("show_masked_number") boolean showMaskedPhone,
		                @JsonProperty("van_is_here_notification_ts") long vanIsHereNotificationTs,
                        @JsonProperty("prescheduled_ride_id") Long prescheduledRideId) {
        this.rideId = rideId;
        this.rideInfo = rideInfo;
        this.rideStatus = rideStatus;
        this.status = status;
        this.cancellationSpec = cancellationSpec;
        this.noShowMessage = noShowMessage;
        this.endRideFeedbackMessage = endRideFeedbackMessage;
        this.showMaskedPhone = showMaskedPhone;
        this.vanIsHereNotificationTs = vanIsHereNotificationTs;
        this.prescheduledRideId = prescheduledRideId;
    }

    @JsonProperty("cancellation_spec")
    public CancellationSpec getCancellationSpec() {
        return cancellationSpec;
    }


    @JsonProperty("end_ride_feedback_message")
    public String getEndRideFeedbackMessage() {
        return endRideFeedbackMessage;
    }


    @JsonProperty("no_show_message")
    public String getNoShowMessage() {
        return noShowMessage;
    }


    @JsonProperty("prescheduled_ride_id")
    @Nullable
    public Long getPrescheduledRideId() {
        return prescheduledRideId;
    }


    @JsonProperty("ride_id")
    public Long getRideId() {
        return rideId;
    }

    @JsonProperty("ride_info")
    public RideInfo getRideInfo() {
        return rideInfo;
    }

    @JsonProperty("status")
    public RideStatus getRideStatus() {
        return rideStatus;
    }

    @JsonProperty("status_str")
    @Nullable
    public AssignmentState getStatus() {
        return status;
    }


    @JsonProperty("van_is_here_notification_ts")
    public long getVanIsHereNotificationTs() {
        return vanIsHereNotificationTs;
    }


    @JsonProperty("show_masked_number")
    public boolean isShowMaskedPhone() {
        return showMaskedPhone;
    }

}
