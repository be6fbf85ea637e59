/*
 * Holds a phone number's country ISO code, E.164 text and country calling code, mapped to JSON
 * keys through the constructor and getters. Values are stored without any parsing or format check.
 */
package via.rider.frontend.persona;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class PhoneDetails implements Serializable {

    private String mISOCountryCode;
    /**
     * Its JSON key is "e164Format" in camelCase, unlike the snake_case keys of the other two
     * fields, and both the constructor and the getter must use that exact spelling.
     */
    private String mE164Format;
    private String mCountryPhoneCode;

    @JsonCreator
    public PhoneDetails(@JsonProperty("country_iso_code") String mISOCountryCode,
                        @JsonProperty("e164Format") String mE164Format,
                        @JsonProperty("country_code") String mCountryPhoneCode) {
        this.mISOCountryCode = mISOCountryCode;
        this.mE164Format = mE164Format;
        this.mCountryPhoneCode = mCountryPhoneCode;
    }

    @JsonProperty("country_code")
    public String getCountryPhoneCode() {
        return mCountryPhoneCode;
    }

    @JsonProperty("e164Format")
    public String getE164Format() {
        return mE164Format;
    }

    @JsonProperty("country_iso_code")
    public String getISOCountryCode() {
        return mISOCountryCode;
    }

}
