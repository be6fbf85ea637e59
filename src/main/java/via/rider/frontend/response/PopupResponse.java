/*
 * Holds a popup's show method, header and message as three final strings, set once from JSON and
 * read back through getters under the same keys.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.frontend.response.BaseResponse;

/**
 * A generic popup with a heading and a message
 */

public class PopupResponse extends BaseResponse {
    /**
     * Kept as a raw string. This class never checks it against a fixed set of values, so the
     * caller decides what it means.
     */
    private final String showMethod;
    private final String popupHeader;
    private final String popupMessage;

    @JsonCreator
    public PopupResponse(@JsonProperty("uuid") String uuid,
                         @JsonProperty("show_method") String showMethod,
                         @JsonProperty("popup_header") String popupHeader,
                         @JsonProperty("popup_message") String popupMessage) {
        super(uuid);
        this.showMethod = showMethod;
        this.popupHeader = popupHeader;
        this.popupMessage = popupMessage;
    }

    @JsonProperty("popup_header")
    public String getPopupHeader() {
        return popupHeader;
    }

    @JsonProperty("popup_message")
    public String getPopupMessage() {
        return popupMessage;
    }

    @JsonProperty("show_method")
    public String getShowMethod() {
        return showMethod;
    }
}
