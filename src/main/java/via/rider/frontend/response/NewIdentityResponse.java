/*
 * Carries a new AuthSession from the server under new_identity, together with an optional message.
 * The creator takes both, and the getters return them unchanged under the same keys.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.identity.AuthSession;
import via.rider.infra.frontend.response.BaseResponse;

public class NewIdentityResponse extends BaseResponse {

    /**
     * Null when new_identity is missing, so callers must check it before using the session.
     */
    private AuthSession newIdentity;
    private String message;

    @JsonCreator
    public NewIdentityResponse(@JsonProperty("uuid") String uuid,
                               @JsonProperty("new_identity") AuthSession identity,
                               @JsonProperty("message") String message) {
        super(uuid);
        this.newIdentity = identity;
        this.message = message;
    }

    @JsonProperty("message")
    public String getMessage() {
        return this.message;
    }

    @JsonProperty("new_identity")
    public AuthSession getNewIdentity() {
        return this.newIdentity;
    }
}
