/*
 * Holds one fare breakdown as display strings: each charge has an optional message beside it, plus
 * a header, a description and a total. Jackson builds it through the annotated constructor, and
 * the annotated getters write each field back under the key it was read from, so the object
 * round-trips. All fields are final and there are no setters. Nothing here parses, adds or checks
 * the amounts, so the total is taken as given and never compared with the parts.
 */
package via.rider.frontend.assignment;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Serializable works with no extra handling because every field is a String.
 */
public class PriceBreakdown implements Serializable {

    private final String breakdownHeader;

    private final String basePrice;

    private final String basePriceMessage;

    /**
     * Filled from payment_type_surcharge, so the JSON key and the field name differ; the getter
     * writes it back under that same key.
     */
    private final String surcharge;

    private final String surchargeMessage;

    /**
     * Comes with price_change_message and price_change_type, but the three are stored
     * independently and nothing requires them to appear together.
     */
    private final String priceChange;

    private final String priceChangeMessage;

    /**
     * Kept as a raw string; nothing in this class checks it against a fixed set of values.
     */
    private final String priceChangeType;

    private final String extraRiderPrice;

    private final String extraRiderMessage;

    private final String total;

    /**
     * Stored apart from taxMessage, and either one may be present without the other.
     */
    private final String tax;

    private final String taxMessage;

    /**
     * The toll has only a header and a message here, with no amount field.
     */
    private final String tollHeader;

    private final String tollMessage;

    private final String description;

    private final String bookingFeeMessage;

    /**
     * Read from the key booking_fee rather than from a key matching the field name.
     */
    private final String bookingFeePrice;

    /**
     * Takes eighteen strings, each bound by its annotation rather than by position in the JSON. A
     * key absent from the JSON leaves its argument null under Jackson's defaults, so any getter
     * may return null.
     */
    @JsonCreator
    public PriceBreakdown(@JsonProperty("breakdown_header") String breakdownHeader,
                          @JsonProperty("base_price") String basePrice,
                          @JsonProperty("base_price_message") String basePriceMessage,
                          @JsonProperty("payment_type_surcharge") String surcharge,
                          @JsonProperty("payment_type_surcharge_message") String surchargeMessage,
                          @JsonProperty("price_change") String priceChange,
                          @JsonProperty("price_change_message") String priceChangeMessage,
                          @JsonProperty("price_change_type") String priceChangeType,
                          @JsonProperty("extra_rider_price") String extraRiderPrice,
                          @JsonProperty("extra_rider_message") String extraRiderMessage,
                          @JsonProperty("total") String total,
                          @JsonProperty("tax") String tax,
                          @JsonProperty("tax_message") String taxMessage,
                          @JsonProperty("toll_header") String tollHeader,
                          @JsonProperty("toll_message") String tollMessage,
                          @JsonProperty("description") String description,
                          @JsonProperty("booking_fee_message") String bookingFeeMessage,
                          @JsonProperty("booking_fee") String bookingFeePrice) {
        this.breakdownHeader = breakdownHeader;
        this.basePrice = basePrice;
        this.basePriceMessage = basePriceMessage;
        this.surcharge = surcharge;
        this.surchargeMessage = surchargeMessage;
        this.priceChange = priceChange;
        this.priceChangeMessage = priceChangeMessage;
        this.priceChangeType = priceChangeType;
        this.extraRiderPrice = extraRiderPrice;
        this.extraRiderMessage = extraRiderMessage;
        this.total = total;
        this.tax = tax;
        this.taxMessage = taxMessage;
        this.tollHeader = tollHeader;
        this.tollMessage = tollMessage;
        this.description = description;
        this.bookingFeeMessage = bookingFeeMessage;
        this.bookingFeePrice = bookingFeePrice;
    }

    @JsonProperty("base_price")
    public String getBasePrice() {
        return basePrice;
    }

    @JsonProperty("base_price_message")
    public String getBasePriceMessage() {
        return basePriceMessage;
    }

    @JsonProperty("booking_fee_message")
    public String getBookingFeeMessage() {
        return bookingFeeMessage;
    }

    @JsonProperty("booking_fee")
    public String getBookingFeePrice() {
        return bookingFeePrice;
    }

    @JsonProperty("breakdown_header")
    public String getBreakdownHeader() {
        return breakdownHeader;
    }

    @JsonProperty("description")
    public String getDescription() {
        return description;
    }

    @JsonProperty("extra_rider_message")
    public String getExtraRiderMessage() {
        return extraRiderMessage;
    }

    @JsonProperty("extra_rider_price")
    public String getExtraRiderPrice() {
        return extraRiderPrice;
    }

    @JsonProperty("price_change")
    public String getPriceChange() {
        return priceChange;
    }

    @JsonProperty("price_change_message")
    public String getPriceChangeMessage() {
        return priceChangeMessage;
    }

    @JsonProperty("price_change_type")
    public String getPriceChangeType() {
        return priceChangeType;
    }

    @JsonProperty("payment_type_surcharge")
    public String getSurcharge() {
        return surcharge;
    }

    @JsonProperty("payment_type_surcharge_message")
    public String getSurchargeMessage() {
        return surchargeMessage;
    }

    @JsonProperty("tax")
    public String getTax() {
        return tax;
    }

    @JsonProperty("tax_message")
    public String getTaxMessage() {
        return taxMessage;
    }

    @JsonProperty("toll_header")
    public String getTollHeader() {
        return tollHeader;
    }

    @JsonProperty("toll_message")
    public String getTollMessage() {
        return tollMessage;
    }

    @JsonProperty("total")
    public String getTotal() {
        return total;
    }

}
