/*
 * Carries what a rider submits to create an account: name, contact details, password, optional
 * photo, activation and promo codes, payment method, optional external login and the accepted
 * agreements. Jackson builds it through the annotated constructor and writes it through the
 * getters, where NON_NULL drops optional keys whose value is null. The payment method is the only
 * value that can be swapped after construction, through setPaymentMethodForInit.
 */
package via.rider.frontend.account;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

import via.rider.frontend.payment2.PaymentMethodInit;
import via.rider.frontend.persona.ContactInfo;
import via.rider.frontend.persona.PersonName;

public class SignUpRequest implements Serializable {

    /**
     * The field names differ from the JSON keys: personName maps to name and contactDetails to
     * contact, through the constructor parameters and the getters.
     */
    private final PersonName personName;

    private final ContactInfo contactDetails;

    private final String password;

    /**
     * photo_blob, activation_code and promo_code are optional: NON_NULL drops each key from the
     * output when its value is null, instead of sending a null.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("photo_blob")
    private final String photoBlob;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("activation_code")
    private final String activationCode;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("promo_code")
    private final String promoCode;

    /**
     * Not final, because setPaymentMethodForInit can replace it after construction.
     */
    private PaymentMethodInit mPaymentMethodDetails;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("external_login_details")
    private final ExternalAccount mExternalLoginDetails;

    /**
     * Holds agreement identifiers as plain strings. The list is stored by reference and returned
     * as is, not copied.
     */
    private List<String> acceptedAgreements;

    @JsonCreator
    public SignUpRequest(@JsonProperty("name") PersonName personName,
                         @JsonProperty("contact") ContactInfo contactDetails,
                         @JsonProperty("password") String password,
                         @JsonProperty("photo_blob") String photoBlob,
                         @JsonProperty("activation_code") String activationCode,
                         @JsonProperty("promo_code") String promoCode,
                         @JsonProperty("payment_method_details") PaymentMethodInit paymentMethodDetails,
                         @JsonProperty("external_login_details") @Nullable ExternalAccount externalLoginDetails,
                         @JsonProperty("accepted_agreements") List<String> acceptedAgreements){
        this.personName = personName;
        this.contactDetails = contactDetails;
        this.password = password;
        this.photoBlob = photoBlob;
        this.activationCode = activationCode;
        this.promoCode = promoCode;
        mPaymentMethodDetails = paymentMethodDetails;
        mExternalLoginDetails = externalLoginDetails;
        this.acceptedAgreements = acceptedAgreements;
    }

    @JsonProperty("accepted_agreements")
    public List<String> getAcceptedAgreements() {
        return acceptedAgreements;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("activation_code")
    public String getActivationCode() {
        return activationCode;
    }

    /**
     * Carries the same payment_method_details key as the getter, so Jackson treats it as that
     * property's setter. The value is assigned directly, with no null check.
     */
    @JsonProperty("payment_method_details")
    public void setPaymentMethodForInit(PaymentMethodInit paymentMethodDetails) {
        mPaymentMethodDetails = paymentMethodDetails;
    }

    @JsonProperty("contact")
    public ContactInfo getContactDetails() {
        return contactDetails;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("external_login_details")
    public ExternalAccount getExternalLoginDetails() {
        // Returns the value given to the constructor, which may be null because it is marked
        // Nullable; in that case NON_NULL omits the key.
        return mExternalLoginDetails;
    }

    @JsonProperty("password")
    public String getPassword() {
        return password;
    }

    @JsonProperty("payment_method_details")
    public PaymentMethodInit getPaymentMethodForInit() {
        return mPaymentMethodDetails;
    }

    @JsonProperty("name")
    public PersonName getPersonName() {
        return personName;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("photo_blob")
    public String getPhotoBlob() {
        return photoBlob;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("promo_code")
    public String getPromoCode() {
        return promoCode;
    }
}
