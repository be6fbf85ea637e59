/*
 * Holds the server's verification status, made of a state and two display titles. The Jackson
 * constructor sets them once, and the getters expose them under the same keys.
 */
package via.rider.frontend.verification;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Class representing the Server's verification status object
 */
public class VerificationStatus implements Serializable {

    private VerificationState verificationState;
    private String resendTitle;
    private String warningTitle;

    @JsonCreator
    public VerificationStatus(
            @JsonProperty("state") VerificationState verificationState,
            @JsonProperty("resend_title") String resendTitle,
            @JsonProperty("warning_title") String warningTitle) {
        this.verificationState = verificationState;
        this.resendTitle = resendTitle;
        this.warningTitle = warningTitle;
    }

    @JsonProperty("resend_title")
    public String getResendTitle() {
        return resendTitle;
    }

    @JsonProperty("state")
    public VerificationState getState() {
        return verificationState;
    }

    @JsonProperty("warning_title")
    public String getWarningTitle() {
        return warningTitle;
    }
}
