/*
 * Immutable term option read from JSON: an id, a price in cents, a length in days, a type string,
 * a tax flag, and several text, colour and image strings. The annotated constructor maps each key
 * to a final field, and the getters emit the same keys. Boxed types mean every value, numeric or
 * boolean, can be null when the key is missing.
 */
package via.rider.frontend.payment3;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class TermOption implements Serializable {
    private final Integer id;
    private final Integer amountToPayInCents;
    /**
     * The number of days the term covers, as a boxed Integer. A missing term_days leaves it null,
     * so unboxing it directly would throw a NullPointerException.
     */
    private final Integer termDays;
    private final String type;
    /**
     * A boxed Boolean has three states: true, false, or null when includes_tax is absent. Use
     * Boolean.TRUE.equals to avoid an unboxing NullPointerException.
     */
    private final Boolean includesTax;
    private final String optionExplanation;
    private final String optionBody;
    private final String optionConfirmation;
    private final String optionBodyNew;
    private final String currency;
    private final String color;
    private final String headerImageUrl;

    @JsonCreator
    public TermOption(
            @JsonProperty("id") Integer id,
            @JsonProperty("amount_to_pay_in_cents") Integer amountToPayInCents,
            @JsonProperty("term_days") Integer termDays,
            @JsonProperty("type") String type,
            @JsonProperty("includes_tax") Boolean includesTax,
            @JsonProperty("option_explanation") String optionExplanation,
            @JsonProperty("option_body") String optionBody,
            @JsonProperty("option_confirmation") String optionConfirmation,
            @JsonProperty("option_body_new") String optionBodyNew,
            @JsonProperty("currency") String currency,
            @JsonProperty("color") String color,
            @JsonProperty("header_image_url") String headerImageUrl) {
        this.id = id;
        this.amountToPayInCents = amountToPayInCents;
        this.termDays = termDays;
        this.type = type;
        this.includesTax = includesTax;
        this.optionExplanation = optionExplanation;
        this.optionBody = optionBody;
        this.optionConfirmation = optionConfirmation;
        this.optionBodyNew = optionBodyNew;
        this.currency = currency;
        this.color = color;
        this.headerImageUrl = headerImageUrl;
    }

    /**
     * The price in whole cents. Its matching currency code is a separate field, so the two must be
     * read together.
     */
    @JsonProperty("amount_to_pay_in_cents")
    public Integer getAmountToPayInCents() {
        return amountToPayInCents;
    }

    @JsonProperty("color")
    public String getColor() {
        return color;
    }

    @JsonProperty("currency")
    public String getCurrency() {
        return currency;
    }

    @JsonProperty("header_image_url")
    public String getHeaderImageUrl() {
        return headerImageUrl;
    }

    @JsonProperty("id")
    public Integer getId() {
        return id;
    }

    @JsonProperty("includes_tax")
    public Boolean getIncludesTax() {
        return includesTax;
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

    @JsonProperty("term_days")
    public Integer getTermDays() {
        return termDays;
    }

    /**
     * The type is free-form text with no enum mapping, so any value the JSON carries is kept
     * unchanged.
     */
    @JsonProperty("type")
    public String getType() {
        return type;
    }
}
