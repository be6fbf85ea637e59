/*
 * Describes one input field of a server-defined form: title, input type, value, name, placeholder,
 * server key and length bounds, all read from JSON through the constructor. The min and max
 * lengths are primitives, so missing keys arrive as zero. The length getters treat a pair of zeros
 * as no bounds sent and substitute defaults of 1 and 30. getTitle never returns null, while the
 * other string getters return whatever was deserialized, which may be null.
 */
package via.rider.frontend.form;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class DynamicField {

        /**
         * Used by both length getters, and only when min and max are both zero.
         */
        private static final int DEFAULT_CONCESSION_FIELD_MAX_LENGTH = 30;
        private static final int DEFAULT_CONCESSION_FIELD_MIN_LENGTH = 1;

        /**
         * Values that callers can compare with getType().
         */
        public static final String NUMERIC_INPUT_TYPE = "numeric";
        public static final String STRING_INPUT_TYPE = "string";

        @JsonInclude(value = JsonInclude.Include.NON_NULL)
        @JsonProperty("title")
        private final String title;

        @JsonInclude(value = JsonInclude.Include.NON_NULL)
        @JsonProperty("type")
        private final String type;

        @JsonInclude(value = JsonInclude.Include.NON_NULL)
        @JsonProperty("value")
        private final String value;

        @JsonInclude(value = JsonInclude.Include.NON_NULL)
        @JsonProperty("name")
        private final String name;

        @JsonInclude(value = JsonInclude.Include.NON_NULL)
        @JsonProperty("placeholder")
        private final String placeholder;

        @JsonInclude(value = JsonInclude.Include.NON_NULL)
        @JsonProperty("server_key")
        private final String serverKey;

        @JsonProperty("min_length")
        private  int minLength;

        @JsonProperty("max_length")
        private  int maxLength;

        @JsonCreator
        public DynamicField(@JsonProperty("title") String title,
                            @JsonProperty("type") String type,
                            @JsonProperty("value") String value,
                            @JsonProperty("name") String name,
                            @JsonProperty("placeholder") String placeholder,
                            @JsonProperty("server_key") String serverKey,
                            @JsonProperty("min_length") int minLength,
                            @JsonProperty("max_length") int maxLength) {
            this.title = title;
            this.type = type;
            this.value = value;
            this.name = name;
            this.placeholder = placeholder;
            this.serverKey = serverKey;
            this.minLength = minLength;
            this.maxLength = maxLength;
        }

        /**
         * Example: with both keys absent, the bounds are 0 and 0, so this returns 30 and
         * getMinLength returns 1. If only one bound is zero, as with min 0 and max 10, no default
         * applies and the bounds stay 0 to 10.
         */
        public int getMaxLength() {
            return (minLength == 0 && maxLength == 0) ? DEFAULT_CONCESSION_FIELD_MAX_LENGTH : maxLength;
        }

        public int getMinLength() {
            return (minLength == 0 && maxLength == 0) ? DEFAULT_CONCESSION_FIELD_MIN_LENGTH : minLength;
        }

        public String getName() {
            return name;
        }

        public String getPlaceholder() {
            return placeholder;
        }

        public String getServerKey() {
            return serverKey;
        }

        /**
         * Maps a null title to the empty string so callers can display or measure it without a
         * null check.
         */
        public String getTitle() {
            return title == null ? "" : title;
        }

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }


}
