/*
 * Binds two background icon names and an integer alignment rule from JSON through Jackson. Each
 * value is read-only and is exposed under its original key.
 */
package via.rider.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ItemBackgroundConfig implements Serializable {
    private final String iconNameItemBg;
    private final String iconNameBg;
    private final int itemBgAlignRule;

    /**
     * If the alignment key is missing, itemBgAlignRule stays 0 by Jackson's default for
     * primitives, so it cannot be told apart from an explicit 0. Missing icon names come through
     * as null.
     */
    @JsonCreator
    public ItemBackgroundConfig(@JsonProperty("icon_name_item_bg") String iconNameItemBg,
                                @JsonProperty("icon_name_bg") String iconNameBg,
                                @JsonProperty("item_bg_align_rule") int itemBgAlignRule) {
        this.iconNameItemBg = iconNameItemBg;
        this.iconNameBg = iconNameBg;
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
