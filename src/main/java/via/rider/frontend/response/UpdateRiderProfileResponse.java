/*
 * Response carrying the updated rider profile, a message and an announcement. Jackson fills all
 * three through the creator.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.account.RiderProfile;
import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.frontend.response.BaseResponse;

/**
 * Response carrying the updated rider profile.
 */
public class UpdateRiderProfileResponse extends BaseResponse {
    private RiderProfile riderProfile;
    private String message;
    /**
     * This class keeps its own announcement field instead of passing the value to BaseResponse,
     * which receives only the uuid.
     */
    private Announcement announcement;


    @JsonCreator
    public UpdateRiderProfileResponse(@JsonProperty("uuid") String uuid,
                                      @JsonProperty("updated_rider_profile") RiderProfile riderProfile,
                                      @JsonProperty("message") String message,
                                      @JsonProperty("announcement") Announcement announcement) {
        super(uuid);
        this.riderProfile = riderProfile;
        this.message = message;
        this.announcement = announcement;
    }

    /**
     * Overrides the base getter so that callers see the announcement stored here, not whatever
     * BaseResponse holds.
     */
    @Override
    @JsonProperty("announcement")
    public Announcement getAnnouncement(){
        return announcement;
    }

    @JsonProperty("message")
    public String getMessage(){
        return message;
    }

    @JsonProperty("updated_rider_profile")
    public RiderProfile getRiderProfile(){
        return riderProfile;
    }
}
