/*
 * A TException that also carries an illegal_phone flag. The JsonCreator lets Jackson build it
 * straight from an error body, reading the keys message, error, uuid and illegal_phone.
 */
package via.rider.frontend.error;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class PhoneVerificationUserError extends TException {

    /**
     * Boxed Boolean: null when the body has no illegal_phone key, so unboxing it unchecked can
     * throw.
     */
    private final Boolean mIllegalPhone;

    @JsonCreator
    public PhoneVerificationUserError(@JsonProperty("message") String msg, @JsonProperty("error") String error, @JsonProperty("uuid") String uuid, @JsonProperty("illegal_phone") Boolean illegalPhone) {
        super(msg, error, uuid);
        mIllegalPhone = illegalPhone;
    }

    @JsonProperty("illegal_phone")
    public Boolean isIllegalPhone() {
        return mIllegalPhone;
    }
}
