/*
 * Contact channels for a support action: a driver phone number, a support email address, and a
 * URL. Each is null when absent from the JSON. SupportActionConfig carries this object as its
 * action parameters, and the getters write the same keys back.
 */
package via.rider.frontend.support;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class SupportContact implements Serializable {

    private String mSupportEmail;

    private String mDriverPhoneNumber;

    private String mUrl;

    /**
     * The parameter order here (phone, email, url) differs from the field order. Jackson matches
     * parameters by key name, so reordering them changes nothing for JSON but breaks direct Java
     * callers.
     */
    @JsonCreator
    public SupportContact(@JsonProperty(value = "driver_phone_number") String driverPhoneNumber,
                          @JsonProperty(value = "support_email") String supportEmail,
                          @JsonProperty(value = "url") String url) {
        mDriverPhoneNumber = driverPhoneNumber;
        mSupportEmail = supportEmail;
        mUrl = url;
    }

    @JsonProperty(value = "driver_phone_number")
    public String getDriverPhoneNumber() {
        return mDriverPhoneNumber;
    }

    @JsonProperty(value = "support_email")
    public String getSupportEmail() {
        return mSupportEmail;
    }

    @JsonProperty(value = "url")
    public String getUrl() {
        return mUrl;
    }

}
