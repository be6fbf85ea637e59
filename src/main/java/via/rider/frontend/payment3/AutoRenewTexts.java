/*
 * Immutable holder for five auto-renew display strings that Jackson builds from a JSON object and
 * writes back under the same snake_case keys. The constructor copies each key into a final field,
 * and each getter carries the same @JsonProperty name. Reading and then writing an object
 * therefore keeps the key set unchanged.
 */
package via.rider.frontend.payment3;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class AutoRenewTexts implements Serializable {
    private final String autoRenewHeaderInternal;
    private final String autoRenewHeader;
    private final String autoRenewSubheader;
    private final String autoRenewConfirmationText;
    private final String menuName;

    /**
     * Jackson calls this constructor with one argument per named key. A key missing from the JSON
     * arrives as null, and nothing here checks or defaults it, so callers must expect null
     * strings.
     */
    @JsonCreator
    public AutoRenewTexts(
            @JsonProperty("autorenew_header_internal") String autoRenewHeaderInternal,
            @JsonProperty("autorenew_header") String autoRenewHeader,
            @JsonProperty("autorenew_sub_header") String autoRenewSubheader,
            @JsonProperty("autorenew_confirmation_text") String autoRenewConfirmationText,
            @JsonProperty("menu_name") String menuName) {
        this.autoRenewHeaderInternal = autoRenewHeaderInternal;
        this.autoRenewHeader = autoRenewHeader;
        this.autoRenewSubheader = autoRenewSubheader;
        this.autoRenewConfirmationText = autoRenewConfirmationText;
        this.menuName = menuName;
    }

    /**
     * Each getter's key must match the constructor parameter of the same field. Renaming only one
     * side would make a serialized object read back with that field null.
     */
    @JsonProperty("autorenew_confirmation_text")
    public String getAutoRenewConfirmationText() {
        return autoRenewConfirmationText;
    }

    @JsonProperty("autorenew_header")
    public String getAutoRenewHeader() {
        return autoRenewHeader;
    }

    @JsonProperty("autorenew_header_internal")
    public String getAutoRenewHeaderInternal() {
        return autoRenewHeaderInternal;
    }

    @JsonProperty("autorenew_sub_header")
    public String getAutoRenewSubheader() {
        return autoRenewSubheader;
    }

    @JsonProperty("menu_name")
    public String getMenuName() {
        return menuName;
    }
}
