/*
 * Describes one input field of a wallet form, deserialized from JSON with a title, type,
 * placeholder and length bounds. The string getters return the raw values. The length getters fall
 * back to defaults of 1 and 30 only when both bounds are zero, which is what an absent key gives
 * for the int fields.
 */
package via.rider.frontend.payment2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class WalletField {

    /**
     * Nothing in this class compares type against these constants, so any string passed to the
     * constructor is kept as is.
     */
    public static final String NUMERIC_INPUT_TYPE = "numeric";
    public static final String STRING_INPUT_TYPE = "string";

    private static final int DEFAULT_WALLET_FIELD_MAX_LENGTH = 30;
    private static final int DEFAULT_WALLET_FIELD_MIN_LENGTH = 1;

    /**
     * A null title is left out when serialized, while the int bounds below are always written.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty(value = "title")
    private final String title;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty(value = "type")
    private final String type;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty(value = "placeholder")
    private final String placeholder;

    /**
     * Primitive ints, so a missing or null JSON value becomes 0 rather than null.
     */
    @JsonProperty(value = "min_length")
    private int minLength;

    @JsonProperty(value = "max_length")
    private int maxLength;

    @JsonCreator

    public WalletField( @JsonProperty("title") String title,
                        @JsonProperty("type") String type,
                        @JsonProperty("placeholder") String placeholder,
                        @JsonProperty("min_length") int minLength,
                        @JsonProperty("max_length") int maxLength) {
        this.title = title;
        this.type = type;
        this.placeholder = placeholder;
        this.minLength = minLength;
        this.maxLength = maxLength;
    }

    public int getMaxLength() {
        // The defaults apply only when both bounds are 0. For example, min 0 and max 10 gives 10
        // here and 0 from getMinLength, while 0 and 0 gives 30 here and 1 there.
        return (minLength == 0 && maxLength == 0) ? DEFAULT_WALLET_FIELD_MAX_LENGTH : maxLength;
    }

    public int getMinLength() {
        return (minLength == 0 && maxLength == 0) ? DEFAULT_WALLET_FIELD_MIN_LENGTH : minLength;

    }

    public String getWalletFieldPlaceholder() {
        return placeholder;
    }

    public String getWalletFieldTitle() {
        return title;
    }

    public String getWalletFieldType() {
        return type;
    }
}
