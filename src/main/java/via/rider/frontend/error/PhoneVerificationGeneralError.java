/*
 * Phone verification error that Jackson binds straight from the whole error body.
 */
package via.rider.frontend.error;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.payload.ContactUs;

/**
 * Besides message, error and uuid, it reads the contact_us object into ContactUs. That field stays
 * null when the body has no contact_us.
 */
public class PhoneVerificationGeneralError extends TException
{

    private ContactUs mContactUs;

    @JsonCreator
    public PhoneVerificationGeneralError(@JsonProperty("message") String msg, @JsonProperty("error") String error, @JsonProperty("uuid") String uuid, @JsonProperty("contact_us") ContactUs contactUs)
    {
        super(msg, error, uuid);

        this.mContactUs = contactUs;
    }

    @JsonProperty("contact_us")
    public ContactUs getContactUs()
    {
        return mContactUs;
    }
}
