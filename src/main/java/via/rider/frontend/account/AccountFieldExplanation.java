/*
 * Pairs a field key, held by the HiddenField parent, with text explaining why that field is
 * disabled; RiderProfile receives a list of these under disabled_account_fields.
 */
package via.rider.frontend.account;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.agreements.HiddenField;

/**
 * Explains why some of the fields are disabled.
 */
public class AccountFieldExplanation extends HiddenField {

    /**
     * The same explanation_text key is declared on the field, the constructor parameter and the
     * getter, so renaming it means changing all three.
     */
    @JsonProperty("explanation_text")
    private String mExplanationText;

    @JsonCreator
    public AccountFieldExplanation(@JsonProperty("key") String key,
                                   @JsonProperty("explanation_text") String explanationText) {
        super(key);
        mExplanationText = explanationText;
    }

    @JsonProperty("explanation_text")
    public String getExplanationText() {
        return mExplanationText;
    }

}
