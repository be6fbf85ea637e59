/*
 * Immutable payment option read from JSON: an id, two amounts in cents, five text variants and a
 * currency code. The annotated constructor binds each snake_case key to a final field, and the
 * matching getters serialize the object back under the same keys. Numbers are boxed, so any of
 * them may be null when the key is absent.
 */
package via.rider.frontend.payment3;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class PaymentOption implements Serializable {
    /**
     * This is a boxed Integer, so comparing two ids with == checks object identity, not value. Use
     * equals or unbox first.
     */
    private final Integer id;
    /**
     * Both amounts are whole cents in the option's currency. For example, 1500 means 15.00 of a
     * two-decimal currency, and any conversion to display units is done outside this class.
     */
    private final Integer amountToPayInCents;
    private final Integer amountGrantedInCents;
    private final String optionExplanation;
    /**
     * The plain and _new variants of explanation and body are separate keys. Each arrives
     * independently, so one may be set while the other is null.
     */
    private final String optionExplanationNew;
    private final String optionBody;
    private final String optionBodyNew;
    private final String optionConfirmation;
    private final String currency;

    /**
     * Jackson matches parameters by key, so a JSON value of the wrong type, such as text for
     * amount_to_pay_in_cents, fails at this point during deserialization, not later.
     */
    @JsonCreator
    public PaymentOption(
            @JsonProperty("id") Integer id,
            @JsonProperty("amount_to_pay_in_cents") Integer amountToPayInCents,
            @JsonProperty("amount_granted_in_cents") Integer amountGrantedInCents,
            @JsonProperty("option_explanation") String optionExplanation,
            @JsonProperty("option_explanation_new") String optionExplanationNew,
            @JsonProperty("option_body") String optionBody,
            @JsonProperty("option_body_new") String optionBodyNew,
            @JsonProperty("option_confirmation") String optionConfirmation,
            @JsonProperty("currency") String currency) {
        this.id = id;
        this.amountToPayInCents = amountToPayInCents;
        this.amountGrantedInCents = amountGrantedInCents;
        this.optionExplanation = optionExplanation;
        this.optionExplanationNew = optionExplanationNew;
        this.optionBody = optionBody;
        this.optionBodyNew = optionBodyNew;
        this.optionConfirmation = optionConfirmation;
        this.currency = currency;
    }

    @JsonProperty("amount_granted_in_cents")
    public Integer getAmountGrantedInCents() {
        return amountGrantedInCents;
    }

    @JsonProperty("amount_to_pay_in_cents")
    public Integer getAmountToPayInCents() {
        return amountToPayInCents;
    }

    @JsonProperty("currency")
    public String getCurrency() {
        return currency;
    }

    @JsonProperty("id")
    public Integer getId() {
        return id;
    }

    @JsonProperty("option_body")
    public String getOptionBody() {
        return optionBody;
    }

    @JsonProperty("option_body_new")
    public String getOptionBodyNew() {
        return optionBodyNew;
    }

    @JsonProperty("option_confirmation")
    public String getOptionConfirmation() {
        return optionConfirmation;
    }

    @JsonProperty("option_explanation")
    public String getOptionExplanation() {
        return optionExplanation;
    }

    @JsonProperty("option_explanation_new")
    public String getOptionExplanationNew() {
        return optionExplanationNew;
    }
}
