/*
 * Wraps the verification state read from "email_verification_state" and passes uuid to
 * BaseResponse. The getter writes the value back under the same key. The class also declares
 * Serializable, so Java serialization of an instance depends on the state object allowing it too.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import via.rider.frontend.verification.VerificationStatus;
import via.rider.infra.frontend.response.BaseResponse;

public class EmailVerificationResponse extends BaseResponse implements Serializable {
    private VerificationStatus emailVerificationState;

    @JsonCreator
    public EmailVerificationResponse(@JsonProperty("uuid") String uuid,
                                     @JsonProperty("email_verification_state") VerificationStatus emailVerificationState) {
        super(uuid);
        this.emailVerificationState = emailVerificationState;
    }

    @JsonProperty("email_verification_state")
    public VerificationStatus getEmailVerificationState() {
        return emailVerificationState;
    }
}
