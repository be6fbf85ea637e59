/*
 * Asks for a verification code to be sent to a phone number by the given contact method, tagged
 * with a signup type, while the session, city and client details go to the parent. Phone and
 * country code are kept as separate strings and sent under separate keys; nothing here joins or
 * checks them.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.verification.ContactMethod;

@SuppressWarnings("unused")
public class SendVerificationCodeRequest extends CommonRequest {


    private String mPhone;
    private String mCountryCode;
    private ContactMethod mWayOfCommunication;
    /**
     * Annotated on the field as well as the getter, both as "signup_type", which Jackson merges
     * into one property.
     */
    @JsonProperty("signup_type")
    private String signUpType;

    /**
     * The order is session, client details, phone, country code, contact method, city id, signup
     * type. Phone and country code are both Strings, so swapping them still compiles and sends
     * each value under the other's key.
     */
    @JsonCreator
    public SendVerificationCodeRequest(@JsonProperty("whos_asking") AuthSession authSession,
                                       @JsonProperty("client_details") ClientContext clientContext,
                                       @JsonProperty("phone") String phone,
                                       @JsonProperty("country_code") String countryCode,
                                       @JsonProperty("way_of_communication") ContactMethod wayOfCommunication,
                                       @JsonProperty("city_id") Long cityId,
                                       @JsonProperty("signup_type") String signUpType) {
        super(authSession, cityId, clientContext);
        this.mPhone = phone;
        this.mCountryCode = countryCode;
        this.mWayOfCommunication = wayOfCommunication;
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

    @JsonProperty("way_of_communication")
    public ContactMethod getWayOfCommunication() {

        return mWayOfCommunication;
    }
}
