/*
 * Immutable description of a pass offer: nine strings covering titles, cost, expiration terms,
 * colour, header image and terms. Jackson creates it from JSON through the annotated constructor,
 * and the getters serialize it under identical keys. Every value, including cost, is kept as raw
 * text, so any parsing or formatting is left to the caller.
 */
package via.rider.frontend.payment3;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class PassOffer implements Serializable {
    private final String expirationTerm;
    private final String title;
    private final String info;
    /**
     * The cost is stored as a String rather than a number, so arithmetic or comparison needs
     * explicit parsing by the code that reads it.
     */
    private final String cost;
    private final String shortExpirationTerm;
    private final String color;
    private final String headerImageUrl;
    private final String termsLink;
    private final String termsStr;

    /**
     * Two keys differ from their Java names: terms_url fills termsLink and terms_string fills
     * termsStr. Keep the annotations, not the parameter names, in sync with the JSON.
     */
    @JsonCreator
    public PassOffer(
            @JsonProperty("expiration_term") String expirationTerm,
            @JsonProperty("title") String title,
            @JsonProperty("info") String info,
            @JsonProperty("cost") String cost,
            @JsonProperty("short_expiration_term") String shortExpirationTerm,
            @JsonProperty("color") String color,
            @JsonProperty("header_image_url") String headerImageUrl,
            @JsonProperty("terms_url") String termsLink,
            @JsonProperty("terms_string") String termsStr) {
        this.expirationTerm = expirationTerm;
        this.title = title;
        this.info = info;
        this.cost = cost;
        this.shortExpirationTerm = shortExpirationTerm;
        this.color = color;
        this.headerImageUrl = headerImageUrl;
        this.termsLink = termsLink;
        this.termsStr = termsStr;
    }

    @JsonProperty("color")
    public String getColor() {
        return color;
    }

    @JsonProperty("cost")
    public String getCost() {
        return cost;
    }

    @JsonProperty("expiration_term")
    public String getExpirationTerm() {
        return expirationTerm;
    }

    @JsonProperty("header_image_url")
    public String getHeaderImageUrl() {
        return headerImageUrl;
    }

    @JsonProperty("info")
    public String getInfo() {
        return info;
    }

    @JsonProperty("short_expiration_term")
    public String getShortExpirationTerm() {
        return shortExpirationTerm;
    }

    /**
     * Written out as terms_url to mirror the constructor, even though the field is named
     * termsLink.
     */
    @JsonProperty("terms_url")
    public String getTermsLink() {
        return termsLink;
    }

    @JsonProperty("terms_string")
    public String getTermsStr() {
        return termsStr;
    }

    @JsonProperty("title")
    public String getTitle() {
        return title;
    }
}
