/*
 * Holds the limits and formats for phone-code verification read from JSON: an attempt count, a
 * resend interval, the code length and a numeric flag, a phone pattern string and a contact
 * address. All fields are final, and the ints and the boolean are primitives, so a missing key
 * yields zero or false rather than null. A code length or attempt limit of zero can therefore mean
 * the key was absent. The getters map back to the same keys for serialization.
 */
package via.rider.frontend.agreements;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class PhoneVerificationConfig {

    private final int maxCodeAuthCodeAttempts;
    /**
     * Measured in seconds, as the key resend_code_interval_in_seconds states.
     */
    private final int resendCodeInterval;
    private final boolean isNumericCode;
    private final int codeLength;
    /**
     * Kept as the raw string; nothing here compiles or checks it.
     */
    private final String validPhonePattern;
    private final String supportMail;


    @JsonCreator
    public PhoneVerificationConfig(
            @JsonProperty("max_code_authentication_code_attempts") int maxCodeAuthCodeAttempts,
            @JsonProperty("resend_code_interval_in_seconds") int resendCodeInterval,
            @JsonProperty("is_code_numeric") boolean isNumericCode,
            @JsonProperty("code_length") int codeLength,
            @JsonProperty("valid_phone_pattern") String validPhonePattern,
            @JsonProperty("contact_us_email_address") String supportMail) {

        this.maxCodeAuthCodeAttempts = maxCodeAuthCodeAttempts;
        this.resendCodeInterval = resendCodeInterval;
        this.isNumericCode = isNumericCode;
        this.codeLength = codeLength;
        this.validPhonePattern = validPhonePattern;
        this.supportMail = supportMail;
    }


    @JsonProperty("code_length")
    public int getCodeLength() {
        return codeLength;
    }

    @JsonProperty("max_code_authentication_code_attempts")
    public int getMaxCodeAuthCodeAttempts() {
        return maxCodeAuthCodeAttempts;
    }

    @JsonProperty("resend_code_interval_in_seconds")
    public int getResendCodeInterval() {
        return resendCodeInterval;
    }

    @JsonProperty("contact_us_email_address")
    public String getSupportMail() {
        return supportMail;
    }

    @JsonProperty("valid_phone_pattern")
    public String getValidPhonePattern() {
        return validPhonePattern;
    }

    @JsonProperty("is_code_numeric")
    public boolean isNumericCode() {
        return isNumericCode;
    }
}
