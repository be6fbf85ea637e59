/*
 * Wraps one field key, read from and written to the JSON key "key"; lists of these name the hidden
 * account fields.
 */
package via.rider.frontend.agreements;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class HiddenField implements Serializable {

    @JsonProperty("key")
    private String mKey;

    @JsonCreator
    public HiddenField(@JsonProperty("key") String key) {
        mKey = key;
    }

    @JsonProperty("key")
    public String getKey() {
        return mKey;
    }
}
