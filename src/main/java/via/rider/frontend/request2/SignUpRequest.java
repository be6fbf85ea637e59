/*
 * Carries a new account's sign-up details: contact, optional password, name, city, optional
 * external login, an override flag, signup type and accepted agreements, with client details going
 * to the parent. Two constructors fill it: the full one sets every field, and the short one sets
 * only contact and city. The password and external login are dropped from the JSON when absent, so
 * a sign-up through an external account can leave out the password entirely. A separate
 * SignUpRequest in the account package is the type RiderProfileRequest embeds.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.account.ExternalAccount;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.persona.ContactInfo;
import via.rider.frontend.persona.PersonName;

@SuppressWarnings("unused")
public class SignUpRequest extends BaseRequest2 {

    private ContactInfo contactDetails;
    private Long mCityId;
    /**
     * NON_EMPTY drops both null and the empty string, so a blank password never appears as a key.
     */
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    @JsonProperty("password")
    private String password;
    private PersonName personName;
    private ExternalAccount mExternalLoginDetails;
    /**
     * Primitive, so when it is missing from incoming JSON it takes false.
     */
    @JsonProperty("override_block_signup")
    private boolean mOverrideBlockSignup;
    @JsonProperty("signup_type")
    private String signUpType;
    /**
     * Has no inclusion rule of its own, so how a null list is written depends on the mapper's
     * settings.
     */
    private List<String> acceptedAgreements;

    @JsonCreator
    public SignUpRequest(@JsonProperty("contact") ContactInfo contactDetails,
                         @JsonProperty("password") String password,
                         @JsonProperty("person_name") PersonName personName,
                         @JsonProperty("client_details") ClientContext clientContext,
                         @JsonProperty("city_id") Long cityId,
                         @JsonProperty("external_login_details") ExternalAccount externalLoginDetails,
                         @JsonProperty("override_block_signup") boolean overrideBlockSignUp,
                         @JsonProperty("accepted_agreements") List<String> acceptedAgreements,
                         @JsonProperty("signup_type") String signUpType) {
        super(clientContext);

        this.contactDetails = contactDetails;
        this.password = password;
        this.personName = personName;
        this.mCityId = cityId;
        this.mExternalLoginDetails = externalLoginDetails;
        this.mOverrideBlockSignup = overrideBlockSignUp;
        this.signUpType = signUpType;
        this.acceptedAgreements = acceptedAgreements;
    }


    @JsonProperty("accepted_agreements")
    public List<String> getAcceptedAgreements() {
        return acceptedAgreements;
    }

    @JsonProperty("city_id")
    public Long getCityId() {
        return mCityId;
    }

    @JsonProperty("contact")
    public ContactInfo getContactDetails() {
        return contactDetails;
    }

    /**
     * The NON_NULL rule sits only on the getter, but Jackson joins it with the field as the one
     * "external_login_details" property.
     */
    @JsonProperty("external_login_details")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public ExternalAccount getExternalLoginDetails() {
        return mExternalLoginDetails;
    }

    @JsonProperty("password")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String getPassword() {
        return password;
    }

    @JsonProperty("person_name")
    public PersonName getPersonName() {
        return personName;
    }

    @JsonProperty("signup_type")
    public String getSignUpType() {
        return signUpType;
    }

    @JsonProperty("override_block_signup")
    public boolean isOverrideBlockSignup() {
        return mOverrideBlockSignup;
    }

    /**
     * Short form with contact and city only. Password, name, external login, signup type and
     * agreements stay null and the override flag stays false. Under the inclusion rules,
     * "password" and "external_login_details" are then left out of the JSON.
     */
    @JsonCreator
    public SignUpRequest(@JsonProperty("contact") ContactInfo contactDetails,
                         @JsonProperty("city_id") Long cityId,
                         @JsonProperty("client_details") ClientContext clientContext) {
        super(clientContext);
        this.contactDetails = contactDetails;
        this.mCityId = cityId;
    }
}
