/*
 * Holds the contact details the server sends as contact_us inside a PhoneVerificationGeneralError.
 */
package via.rider.frontend.payload;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Jackson fills body, to and subject through the constructor, in that order, and any missing key
 * yields null. The getters expose each field under its JSON name.
 */
public class ContactUs {
    private String mBody;
    private String mTo;
    private String mSubject;

    @JsonCreator
    public ContactUs(@JsonProperty("body") String body,
                     @JsonProperty("to") String to,
                     @JsonProperty("subject") String subject) {
        this.mBody = body;
        this.mTo = to;
        this.mSubject = subject;
    }

    @JsonProperty("body")
    public String getBody() {
        return mBody;
    }

    @JsonProperty("subject")
    public String getSubject() {
        return mSubject;
    }

    @JsonProperty("to")
    public String getTo() {
        return mTo;
    }
}
