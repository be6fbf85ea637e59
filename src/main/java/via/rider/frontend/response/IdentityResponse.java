/*
 * Carries the rider account, the current auth session and a message as one reply. All three fields
 * are final and set once by the Jackson creator. The session arrives under "my_identity" and is
 * exposed as getWhoAmI, so the key, not the field name, ties parsing to output.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.account.RiderAccountInfo;
import via.rider.frontend.identity.AuthSession;
import via.rider.infra.frontend.response.BaseResponse;

public class IdentityResponse extends BaseResponse {
    private final RiderAccountInfo  account;
    private final AuthSession       whoAmI;

    private final String            message;

    @JsonCreator
    public IdentityResponse(@JsonProperty("uuid") String uuid,
                            @JsonProperty("account") RiderAccountInfo account,
                            @JsonProperty("my_identity") AuthSession whoAmI,
                            @JsonProperty("message") String message) {
        super(uuid);
        this.account = account;
        this.whoAmI = whoAmI;
        this.message = message;
    }

    @JsonProperty("account")
    public RiderAccountInfo getAccount() {
        return account;
    }

    @JsonProperty("message")
    public String getMessage() {
        return message;
    }

    @JsonProperty("my_identity")
    public AuthSession getWhoAmI() {
        return whoAmI;
    }
}
