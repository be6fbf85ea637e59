/*
 * Help settings: whether to show the help center, whether to show the chat support icon, and the
 * help prompt text. Jackson builds the object through the annotated constructor, and the getters
 * write it back under the same keys.
 */
package via.rider.frontend.support;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class HelpSettings implements Serializable{

    private boolean mShowHelpCenter;
    private boolean mShowChatSupportIcon;
    private String mGetHelpText;

    /**
     * The flags are primitive booleans, so under Jackson's default settings a missing key yields
     * false rather than null.
     */
    @JsonCreator
    public HelpSettings(@JsonProperty(value = "show_help_center") boolean showHelpCenter,
                        @JsonProperty(value = "show_chat_support_icon") boolean showChatSupportIcon,
                        @JsonProperty(value = "get_help_text") String getHelpText) {
        this.mShowHelpCenter = showHelpCenter;
        this.mShowChatSupportIcon = showChatSupportIcon;
        this.mGetHelpText = getHelpText;
    }

    @JsonProperty(value = "get_help_text")
    public String getGetHelpText() {
        return mGetHelpText;
    }

    @JsonProperty(value = "show_chat_support_icon")
    public boolean isShowChatSupportIcon() {
        return mShowChatSupportIcon;
    }

    @JsonProperty(value = "show_help_center")
    public boolean isShowHelpCenter() {
        return mShowHelpCenter;
    }
}
