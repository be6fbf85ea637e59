/*
 * Holds a street name and a house number as two immutable strings, built by Jackson from the
 * "street" and "number" JSON keys and written back under the same keys.
 */
package via.rider.frontend.geo;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class Address2 implements Serializable {
    private final String street;
    private final String number;

    @JsonCreator
    public Address2(@JsonProperty("street") String street,
                    @JsonProperty("number") String number) {
        this.street = street;
        this.number = number;

    }

    @JsonProperty("number")
    public String getNumber() {
        return this.number;
    }

    @JsonProperty("street")
    public String getStreet() {
        return this.street;
    }


}
