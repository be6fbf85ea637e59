/*
 * Pairs a ride id with an Announcement. It hands the announcement to BaseResponse's four-argument
 * constructor, with null for the two middle arguments, and stores only the ride id itself.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.frontend.response.BaseResponse;

public class RideAnnouncementResponse extends BaseResponse {
    /**
     * The annotated field and the annotated getter name the same ride_id property.
     */
    @JsonProperty("ride_id")
    private long mRideId;

    @JsonCreator
    public RideAnnouncementResponse(@JsonProperty("uuid") String uuid,
                                    @JsonProperty("ride_id") long rideId,
                                    @JsonProperty("announcement") Announcement announcement) {
        super(uuid, null, null, announcement);
        mRideId = rideId;
    }

    @JsonProperty("ride_id")
    public long getRideId() {
        return mRideId;
    }
}
