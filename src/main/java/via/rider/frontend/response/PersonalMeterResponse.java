/*
 * Wraps a single Announcement read from the personal_meter_info key, passes uuid to BaseResponse
 * and returns the announcement under the same key.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.frontend.response.BaseResponse;

public class PersonalMeterResponse extends BaseResponse {
    /**
     * Null when the JSON has no personal_meter_info key.
     */
    private final Announcement personalMeterInfo;

    @JsonCreator
    public PersonalMeterResponse(@JsonProperty("uuid")String uuid,
                                 @JsonProperty("personal_meter_info")Announcement personalMeterInfo) {
        super(uuid);
        this.personalMeterInfo = personalMeterInfo;
    }

    @JsonProperty("personal_meter_info")
    public Announcement getPersonalMeterInfo() {
        return personalMeterInfo;
    }
}
