/*
 * Holds a popup's header, message and show-method strings, read from JSON through the annotated
 * constructor and written back by the getters under the same keys.
 */
package via.rider.frontend.pricing;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class PopupContent {
    private String mPopupHeader;
    /**
     * The show method is kept as raw text, not an enum, so any value from the JSON is kept without
     * validation.
     */
    private String mShowMethod;
    private String mPopupMessage;

    @JsonCreator
    public PopupContent(

          @JsonProperty("popup_header")  String popupHeader,
          @JsonProperty("show_method")  String showMethod,
          @JsonProperty("popup_message")  String popupMessage
    ) {
        mPopupHeader = popupHeader;
        mShowMethod = showMethod;
        mPopupMessage = popupMessage;
    }

    @JsonProperty("popup_header")
    public String getPopupHeader() { return mPopupHeader; }

    @JsonProperty("popup_message")
    public String getPopupMessage() { return mPopupMessage; }

    @JsonProperty("show_method")
    public String getShowMethod() { return mShowMethod; }

}
