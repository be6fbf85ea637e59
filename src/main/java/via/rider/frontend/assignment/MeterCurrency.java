/*
 * Pairs a currency string with a meter string, both read from JSON keys of the same name and
 * written back by the getters; both fields are final.
 */
package via.rider.frontend.assignment;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Serializable needs nothing more here, since both fields are Strings.
 */
public class MeterCurrency implements Serializable {

    private final String currency;

    private final String meter;

    @JsonCreator
    public MeterCurrency(@JsonProperty("currency") String currency,
                         @JsonProperty("meter") String meter) {
        this.currency = currency;
        this.meter = meter;
    }

    @JsonProperty("currency")
    public String getCurrency() {
        return currency;
    }

    @JsonProperty("meter")
    public String getMeter() {
        return meter;
    }

}
