/*
 * Immutable pair of settings read from JSON, a toolbar icon name and a text-style flag, which
 * Jackson builds through the annotated constructor and the getters write back under the same keys;
 * the icon name is unchecked and may be null.
 */
package via.rider.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ReferFriendsConfig implements Serializable {

    private final String toolbarIconName;
    private final boolean textStyleLink;

    @JsonCreator
    public ReferFriendsConfig(@JsonProperty("toolbar_icon_name") String toolbarIconName,
                              @JsonProperty("text_style_link") boolean textStyleLink) {
        this.toolbarIconName = toolbarIconName;
        this.textStyleLink = textStyleLink;
    }

    @JsonProperty("toolbar_icon_name")
    public String getToolbarIconName() {
        return toolbarIconName;
    }

    @JsonProperty("text_style_link")
    public boolean isTextStyleLink() {
        return textStyleLink;
    }
}
