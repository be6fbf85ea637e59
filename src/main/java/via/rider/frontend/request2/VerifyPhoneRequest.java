/*
 * Submits the code received for a phone number, with its country code and signup type, plus the
 * session, city and client details handed to the parent. The constructor follows
 * SendVerificationCodeRequest's order, with the verification code in the slot where that class
 * takes the contact method.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;

public class VerifyPhoneRequest extends CommonRequest {


    private String mPhone;
    private String mCountryCode;
    private String mVerificationCode;
    @JsonProperty("signup_type")
    private String signUpType;

    @JsonCreator
    public VerifyPhoneRequest(@JsonProperty("whos_asking") AuthSession authSession,
                              @JsonProperty("client_details") ClientContext clientContext,
                              @JsonProperty("phone") String phone,
                              @JsonProperty("country_code") String countryCode,
                              @JsonProperty("verification_code") String verificationCode,
                              @JsonProperty("city_id") Long cityId,
                              @JsonProperty("signup_type") String signUpType) {
        super(authSession, cityId, clientContext);
        this.mPhone = phone;
        this.mCountryCode = countryCode;
        this.mVerificationCode = verificationCode;
        this.signUpType = signUpType;
    }

    @JsonProperty("country_code")
    public String getCountryCode() {
        return mCountryCode;
    }

    @JsonProperty("phone")
    public String getPhone() {
        return mPhone;
    }

    @JsonProperty("signup_type")
    public String getSignUpType() {
        return signUpType;
    }

    /**
     * getWayOfCommunication returns mVerificationCode, and Jackson writes that value as
     * "verification_code".
     */
    @JsonProperty("verification_code")
    public String getWayOfCommunication() {

        return mVerificationCode;
    }
}
