/*
 * Holds the personal and contact details for a new rider account as a Jackson-mapped, Serializable
 * value. Jackson builds instances only through the annotated constructor, and reads them back
 * through the getters, which carry the same JSON keys as the fields. Names, email, phone, country
 * code and external login details are optional and are dropped from output when null. The
 * missing-details message and the override flag are always written. No setters are shown, so
 * values fixed at construction are what gets sent.
 */
package via.rider.frontend.signup;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import via.rider.frontend.account.ExternalAccount;

/**
 * Class representing the details of a new rider account
 */
public class AccountDetails implements Serializable {

    /**
     * NON_NULL appears on both the field and its getter, so a null first name leaves the
     * first_name key out of serialized JSON instead of writing null. The other optional fields
     * follow the same rule.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("first_name")
    private String mFirstName;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("last_name")
    private String mLastName;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("email")
    private String mEmail;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("phone_number")
    private String mPhoneNumber;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("country_code")
    private String mCountryCode;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("external_login_details")
    private ExternalAccount mExternalLoginDetails;

    /**
     * Without NON_NULL, this key is written even when the message is null.
     */
    @JsonProperty("missing_details_message")
    private final String mMissingDetailsMessage;

    /**
     * Being a primitive, this flag is still written as false when the incoming JSON lacked it.
     */
    @JsonProperty("override_block_signup")
    private final boolean mOverrideBlockSignup;

    /**
     * Each JSON key maps to the matching parameter, and a key absent from input arrives as null,
     * or false for the boolean. Values are stored without validation.
     */
    @JsonCreator
    public AccountDetails(@JsonProperty("first_name") String firstName,
                          @JsonProperty("last_name") String lastName,
                          @JsonProperty("email") String email,
                          @JsonProperty("phone_number") String phoneNumber,
                          @JsonProperty("country_code") String countryCode,
                          @JsonProperty("external_login_details") ExternalAccount externalAccount,
                          @JsonProperty("missing_details_message") String missingDetailsMessage,
                          @JsonProperty("override_block_signup") boolean overrideBlockSignup) {
        mFirstName = firstName;
        mLastName = lastName;
        mEmail = email;
        mPhoneNumber = phoneNumber;
        mCountryCode = countryCode;
        // The ExternalAccount reference is kept as passed, so this object and the caller share it.
        mExternalLoginDetails = externalAccount;
        mMissingDetailsMessage = missingDetailsMessage;
        mOverrideBlockSignup = overrideBlockSignup;
    }

    @Nullable
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("country_code")
    public String getCountryCode() {
        return mCountryCode;
    }

    @Nullable
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("email")
    public String getEmail() {
        return mEmail;
    }

    @Nullable
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("external_login_details")
    public ExternalAccount getExternalLoginDetails() {
        return mExternalLoginDetails;
    }

    @Nullable
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("first_name")
    public String getFirstName() {
        return mFirstName;
    }

    @Nullable
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("last_name")
    public String getLastName() {
        return mLastName;
    }

    @JsonProperty("missing_details_message")
    public String getMissingDetailsMessage() {
        return mMissingDetailsMessage;
    }

    /**
     * The explicit property name keeps the key as override_block_signup despite the getX naming.
     */
    @JsonProperty("override_block_signup")
    public boolean getOverrideBlockSignup() {
        return mOverrideBlockSignup;
    }

    @Nullable
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("phone_number")
    public String getPhoneNumber() {
        return mPhoneNumber;
    }

}
