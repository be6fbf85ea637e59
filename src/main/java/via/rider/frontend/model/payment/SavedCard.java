/*
 * Displayable details of a stored payment card, such as the holder name, the last four digits, the
 * brand and several flags, bound to snake_case JSON keys by Jackson. It is Serializable, and it is
 * the viewable half of CardDetails.
 */
package via.rider.frontend.model.payment;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import via.rider.frontend.model.cardtype.CardType;
import via.rider.frontend.persona.PersonName;

public class SavedCard implements Serializable {

    private final PersonName cardholderName;
    /**
     * When billing_zip is null, it is left out when writing.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("billing_zip")
    private final String billingZip;
    private final String lastFourDigits;
    private Long mCardId;
    private boolean isDefault;
    private boolean isCommuterBenefit;
    private CardType mCreditCardType;
    /**
     * Kept boxed so the card can tell an absent value apart internally. The getter below still
     * turns null into false.
     */
    private Boolean isCorporateOnly;
    private String ccName;

    /**
     * is_default and is_commuter_benefits are primitive booleans, so missing keys become false.
     * type must match a CardType constant name, and under Jackson's defaults any other string
     * fails deserialization.
     */
    @JsonCreator
    public SavedCard(@JsonProperty("cardholder_name") PersonName cardholderName,
                     @JsonProperty("billing_zip") String billingZip,
                     @JsonProperty("last_four_digits") String lastFourDigits,
                     @JsonProperty("id") Long cardId,
                     @JsonProperty("is_default") boolean isDefault,
                     @JsonProperty("is_commuter_benefits") boolean isCommuterBenefit,
                     @JsonProperty("type") CardType creditCardType,
                     @JsonProperty("is_corporate_only") Boolean isCorporateOnly,
                     @JsonProperty("cc_name") String ccName) {

        this.cardholderName = cardholderName;
        this.billingZip = billingZip;
        this.lastFourDigits = lastFourDigits;
        this.mCardId = cardId;
        this.isDefault = isDefault;
        this.isCommuterBenefit = isCommuterBenefit;
        this.mCreditCardType = creditCardType;
        this.isCorporateOnly = isCorporateOnly;
        this.ccName = ccName;
    }

    @JsonProperty("billing_zip")
    public String getBillingZip() {
        return billingZip;
    }

    @JsonProperty("cc_name")
    public String getCCName() {
        return ccName;
    }

    @JsonProperty("id")
    public Long getCardId() {
        return mCardId;
    }

    @JsonProperty("cardholder_name")
    public PersonName getCardholderName() {
        return cardholderName;
    }

    @JsonProperty("type")
    public CardType getCreditCardType() {
        return mCreditCardType;
    }

    @JsonProperty("last_four_digits")
    public String getLastFourDigits() {
        return lastFourDigits;
    }

    /**
     * The JSON key is plural, is_commuter_benefits, while the Java names are singular.
     */
    @JsonProperty("is_commuter_benefits")
    public boolean isCommuterBenefit() {
        return isCommuterBenefit;
    }

    @JsonProperty("is_corporate_only")
    public boolean isCorporateOnly() {
        // If the JSON has no is_corporate_only, the field is null and this returns false. Writing
        // the object back then emits "is_corporate_only": false rather than leaving the key out.
        return isCorporateOnly != null ? isCorporateOnly : false;
    }

    @JsonProperty("is_default")
    public boolean isDefault() {
        return isDefault;
    }
}
