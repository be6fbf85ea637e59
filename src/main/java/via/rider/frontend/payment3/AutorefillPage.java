/*
 * Immutable set of five strings for an auto-refill page: a page header and sub-header plus
 * auto-refill header, sub-header and confirmation text. Jackson fills it through the annotated
 * constructor and serializes it through the getters, using the same keys in both directions. No
 * field is changed after construction.
 */
package via.rider.frontend.payment3;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class AutorefillPage implements Serializable {
    private final String pageHeader;
    private final String pageSubHeader;
    private final String autorefillHeader;
    private final String autorefillSubHeader;
    private final String autorefillConfirmationText;

    @JsonCreator
    public AutorefillPage(
            @JsonProperty("page_header") String pageHeader,
            @JsonProperty("page_sub_header") String pageSubHeader,
            @JsonProperty("autorefill_header") String autorefillHeader,
            @JsonProperty("autorefill_sub_header") String autorefillSubHeader,
            @JsonProperty("autorefill_confirmation_text") String autorefillConfirmationText) {
        this.pageHeader = pageHeader;
        this.pageSubHeader = pageSubHeader;
        this.autorefillHeader = autorefillHeader;
        this.autorefillSubHeader = autorefillSubHeader;
        this.autorefillConfirmationText = autorefillConfirmationText;
    }

    /**
     * The getters are listed alphabetically, not in constructor order. Only the key names tie each
     * getter to its constructor argument.
     */
    @JsonProperty("autorefill_confirmation_text")
    public String getAutorefillConfirmationText() {
        return autorefillConfirmationText;
    }

    @JsonProperty("autorefill_header")
    public String getAutorefillHeader() {
        return autorefillHeader;
    }

    @JsonProperty("autorefill_sub_header")
    public String getAutorefillSubHeader() {
        return autorefillSubHeader;
    }

    @JsonProperty("page_header")
    public String getPageHeader() {
        return pageHeader;
    }

    @JsonProperty("page_sub_header")
    public String getPageSubHeader() {
        return pageSubHeader;
    }
}
