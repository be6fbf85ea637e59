/*
 * Holds the rider's profile as read from JSON: name, contact details, the marketing toggle text,
 * the is_wav_required flag, and lists of account fields that are disabled (each with an
 * explanation) or hidden. Jackson fills it through the constructor, and only the is_wav_required
 * flag can change afterwards, through setWavRequired. getMarketingToggleText turns a missing text
 * into an empty string, while the field-list getters return null when their key was absent.
 */
package via.rider.frontend.account;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

import via.rider.frontend.agreements.HiddenField;
import via.rider.frontend.persona.ContactInfo;
import via.rider.frontend.persona.PersonName;

public class RiderProfile implements Serializable {

    private final PersonName name;

        /**
         * NON_NULL leaves the contact key out of the output when no contact was given.
         */
        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonProperty("contact")
    private final ContactInfo contact;

    @JsonProperty("marketing_toggle_text")
    private final String marketingToggleText;

        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonProperty("is_wav_required")
    private Boolean isWavRequired;

    /**
     * Not final, but no method in this class reassigns it after the constructor.
     */
    @JsonProperty("disabled_account_fields")
    private List<AccountFieldExplanation> mDisabledAccountFields;

    /**
     * Elements are plain HiddenField keys, whereas disabled fields use the AccountFieldExplanation
     * subclass, which adds a reason text.
     */
    private final List<HiddenField> mHiddenAccountFields;

    @JsonCreator
    public RiderProfile(@JsonProperty("name") PersonName name,
                        @JsonProperty("contact") ContactInfo contact,
                        @JsonProperty("marketing_toggle_text") String marketingToggleText,
                        @JsonProperty("is_wav_required") Boolean isWavRequired,
                        @JsonProperty("disabled_account_fields") List<AccountFieldExplanation> disabledAccountFields,
                        @JsonProperty("hidden_account_fields") List<HiddenField> hiddenAccountFields){

        this.name = name;
        this.contact = contact;
        this.marketingToggleText = marketingToggleText;
        this.isWavRequired = isWavRequired;
        mDisabledAccountFields = disabledAccountFields;
        mHiddenAccountFields = hiddenAccountFields;
    }

    @JsonProperty("contact")
    public ContactInfo getContact() {
        return contact;
    }

    /***
     * Extract list of disabled account fields
     */
    @JsonProperty("disabled_account_fields")
    @Nullable
    public List<AccountFieldExplanation> getDisabledAccountFields() {
        return mDisabledAccountFields;
    }

    /**
     * Extract list of hidden account fields
     */
    @JsonProperty("hidden_account_fields")
    @Nullable
    public List<HiddenField> getHiddenAccountFields() {
        return mHiddenAccountFields;
    }

    /**
     * @return the marketing toggle text, or an empty string when none is set.
     */
    @JsonProperty("marketing_toggle_text")
    public String getMarketingToggleText() {
        return marketingToggleText == null ? "" : marketingToggleText;
    }

    @JsonProperty("name")
    public PersonName getName() {
        return name;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("is_wav_required")
    public Boolean isWavRequired() {
        return isWavRequired;
    }

    /**
     * Replaces the flag in place. Passing null makes isWavRequired return null, and NON_NULL then
     * leaves the key out when serializing.
     */
    public void setWavRequired(Boolean wavRequired) {
        isWavRequired = wavRequired;
    }
}
