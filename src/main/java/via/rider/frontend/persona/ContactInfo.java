/*
 * Carries a persona's contact details: email, phone, structured phone details and two optional
 * flags. Jackson fills it through the annotated constructor. Null or empty values are left out
 * when written back, so a partial update sends only what is set. The mailing-list flag is the only
 * mutable value, and whether it is null also decides if the subscription feature counts as
 * enabled.
 */
package via.rider.frontend.persona;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * POJO object to hold persona related data such as email and phone number.
 */

public class ContactInfo implements Serializable {

    /**
     * NON_EMPTY omits both null and "" email values from the output, and the getter below repeats
     * this rule.
     */
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    @JsonProperty(value = "email")
    private final String email;

    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    @JsonProperty(value = "phone")
    private final String phone;

    /**
     * Written only when not null. An empty PhoneDetails object is still sent.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty(value = "phone_details")
    private final PhoneDetails mPhoneDetails;

    /**
     * Three states: null means the server sent no flag, and true or false is the rider's choice.
     * This is why the field is a Boolean rather than a boolean.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty(value = "subscribe_to_mailing_list")
    private Boolean mSubscribedToMailingList;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty(value = "override_suspicious_email")
    private final Boolean mOverrideSuspiciousEmail;

    @JsonCreator
    public ContactInfo(@JsonProperty("email") String email,
                       @JsonProperty("phone") String phone,
                       @JsonProperty("phone_details") PhoneDetails phoneDetails,
                       @JsonProperty("subscribe_to_mailing_list") Boolean subscribed,
                       @JsonProperty("override_suspicious_email") Boolean overrideSuspiciousEmail) {
        this.email = email;
        this.phone = phone;
        this.mPhoneDetails = phoneDetails;
        this.mSubscribedToMailingList = subscribed;
        this.mOverrideSuspiciousEmail = overrideSuspiciousEmail;
    }

    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    @JsonProperty(value = "email")
    public String getEmail() {
        return email;
    }

    @JsonProperty(value = "phone")
    public String getPhone() {
        return phone;
    }

    @JsonProperty(value = "phone_details")
    public PhoneDetails getPhoneDetails() {
        return mPhoneDetails;
    }

    /**
     * Enabled exactly when the flag was present in the JSON or set later. The value itself is not
     * checked, so false still counts as enabled.
     */
    public boolean isMailingListSubscriptionFeatureEnabled() {
        return mSubscribedToMailingList != null;
    }

    @JsonProperty(value = "subscribe_to_mailing_list")
    public Boolean isSubscribedToMailingList() {
        return mSubscribedToMailingList;
    }

    @JsonProperty(value = "override_suspicious_email")
    public Boolean overrideSuspiciousEmail() {
        return mOverrideSuspiciousEmail;
    }

    /**
     * Passing null also turns isMailingListSubscriptionFeatureEnabled to false and drops the key
     * from serialized output.
     */
    public void setSubscribedToMailingList(Boolean mailingList) {
        this.mSubscribedToMailingList = mailingList;
    }
}
