package via.rider.frontend.verification;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

/**
 * Enum representing the possible verification states
 */
public enum VerificationState implements Serializable {
    NONE("none"),
    VERIFIED("verified"),
    /**
     * The wire string holds a space and differs from the constant name.
     */
    NOT_VERIFIED("not verified");

    private String mVerificationStateName;

    @JsonIgnore
    VerificationState(String verificationStateName){
        mVerificationStateName = verificationStateName;
    }

    /**
     * Get the verification state from the state value string received from the server
     *
     * @param verificationStateValue the verification state string received from the server
     * @return the relevant enum state, or NONE if no relevant state was found
     */
    @JsonCreator
    @NonNull
    public static VerificationState forValue(String verificationStateValue) {
        // Both sides are lower-cased, so case is ignored. An unknown string falls back to NONE
        // rather than null, while a null argument throws NullPointerException.
        for (VerificationState verificationState : VerificationState.values()) {
            if(verificationState.mVerificationStateName.toLowerCase().equals(verificationStateValue.toLowerCase())){
                return verificationState;
            }
        }
        return NONE;
    }

    /**
     * Writes the server string, for example "not verified", which forValue maps back to
     * NOT_VERIFIED.
     */
    @JsonValue
    public String toValue() {
        return mVerificationStateName;
    }
}
