/*
 * Carries the announcement read from "call_req_status", with uuid handed to BaseResponse. The
 * getter is named getDriverCallInfo, but it is annotated with the same key, so serialized output
 * keeps "call_req_status".
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.frontend.response.BaseResponse;

public class CallRequestResponse extends BaseResponse {
    private final Announcement callRequestStatus;

    @JsonCreator
    public CallRequestResponse(@JsonProperty("uuid") String uuid,
                               @JsonProperty("call_req_status") Announcement callRequestStatus) {
        super(uuid);
        this.callRequestStatus = callRequestStatus;
    }

    @JsonProperty("call_req_status")
    public Announcement getDriverCallInfo() {
        return callRequestStatus;
    }
}
