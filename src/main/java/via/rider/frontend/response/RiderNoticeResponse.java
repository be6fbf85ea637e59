/*
 * Holds the rider account under "rider_account" and a "message" string. Both are set once by the
 * Jackson creator and read back through getters with the same keys. The fields are not final, but
 * no method here changes them after construction.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.account.RiderAccountInfo;
import via.rider.infra.frontend.response.BaseResponse;

public class RiderNoticeResponse extends BaseResponse {
    private RiderAccountInfo riderAccount;

    private String message;

    @JsonCreator
    public RiderNoticeResponse(@JsonProperty("uuid") String uuid,
                               @JsonProperty("rider_account") RiderAccountInfo riderAccount,
                               @JsonProperty("message") String message) {
        super(uuid);
        this.riderAccount = riderAccount;
        this.message = message;
    }

    @JsonProperty("message")
    public String getMessage() {
        return message;
    }

    @JsonProperty("rider_account")
    public RiderAccountInfo getRiderAccount() {
        return riderAccount;
    }
}
