/*
 * Immutable settings for choosing pickup and drop-off points: two boolean switches and four icon
 * names, which Jackson reads from snake_case JSON through the annotated constructor and the
 * getters write back under the same keys. The icon names are plain strings with no check, so any
 * of them may be null when its key is absent, while the booleans cannot be null.
 */
package via.rider.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class SetPickupDropoffConfig implements Serializable {

    private final boolean allowPaxChangeOutOfPolygon;
    private final boolean autoOpenSearchBarForDo;
    private final String iconNameSetPickup;
    private final String iconNameSetDropoff;
    private final String iconNameReassigning;
    /**
     * Serialized under icon_name_ooz, while the field and its getter keep the upper-case suffix.
     */
    private final String iconNameOOZ;

    @JsonCreator
    public SetPickupDropoffConfig(@JsonProperty("allow_pax_change_out_of_polygon") boolean allowPaxChangeOutOfPolygon,
                                  @JsonProperty("auto_open_search_bar_for_do") boolean autoOpenSearchBarForDo,
                                  @JsonProperty("icon_name_set_pickup") String iconNameSetPickup,
                                  @JsonProperty("icon_name_set_dropoff") String iconNameSetDropoff,
                                  @JsonProperty("icon_name_reassigning") String iconNameReassigning,
                                  @JsonProperty("icon_name_ooz") String iconNameOOZ) {
        this.allowPaxChangeOutOfPolygon = allowPaxChangeOutOfPolygon;
        this.autoOpenSearchBarForDo = autoOpenSearchBarForDo;
        this.iconNameSetPickup = iconNameSetPickup;
        this.iconNameSetDropoff = iconNameSetDropoff;
        this.iconNameReassigning = iconNameReassigning;
        this.iconNameOOZ = iconNameOOZ;
    }

    @JsonProperty("allow_pax_change_out_of_polygon")
    public boolean allowPaxChangeOutOfPolygon() {
        return allowPaxChangeOutOfPolygon;
    }

    @JsonProperty("auto_open_search_bar_for_do")
    public boolean autoOpenSearchBarForDo() {
        return autoOpenSearchBarForDo;
    }

    @JsonProperty("icon_name_set_pickup")
    public String getIconNameSetPickup() {
        return iconNameSetPickup;
    }

    @JsonProperty("icon_name_set_dropoff")
    public String getIconNameSetDropoff() {
        return iconNameSetDropoff;
    }

    @JsonProperty("icon_name_reassigning")
    public String getIconNameReassigning() {
        return iconNameReassigning;
    }

    @JsonProperty("icon_name_ooz")
    public String getIconNameOOZ() {
        return iconNameOOZ;
    }
}
