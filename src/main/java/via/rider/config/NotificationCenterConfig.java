/*
 * Immutable notification-center styling read from JSON: two icon names and an integer alignment
 * rule, which Jackson builds through the annotated constructor and the getters write back under
 * the same snake_case keys.
 */
package via.rider.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class NotificationCenterConfig implements Serializable {

    private final String iconNameBg;
    private final String iconNameItemBg;
    /**
     * Kept as a plain int with no range check; under Jackson's default settings a missing key
     * leaves it at zero.
     */
    private final int itemBgAlignRule;

    @JsonCreator
    public NotificationCenterConfig(@JsonProperty("icon_name_bg") String iconNameBg,
                                    @JsonProperty("icon_name_item_bg") String iconNameItemBg,
                                    @JsonProperty("item_bg_align_rule") int itemBgAlignRule) {
        this.iconNameBg = iconNameBg;
        this.iconNameItemBg = iconNameItemBg;
        this.itemBgAlignRule = itemBgAlignRule;
    }

    @JsonProperty("icon_name_bg")
    public String getIconNameBg() {
        return iconNameBg;
    }

    @JsonProperty("icon_name_item_bg")
    public String getIconNameItemBg() {
        return iconNameItemBg;
    }

    @JsonProperty("item_bg_align_rule")
    public int getItemBgAlignRule() {
        return itemBgAlignRule;
    }
}
