/*
 * Holds marker settings that Jackson binds from JSON: four icon names (setting pickup, setting
 * dropoff, ooz and reassigning) plus two booleans. The getters for the pickup and dropoff icons
 * leave the BG suffix off their names but return those same fields. Every getter is annotated with
 * its JSON key, so serialization mirrors the input.
 */
package via.rider.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class MarkerIconConfig implements Serializable {
    private final String iconNameSetPickupBG;
    private final String iconNameSetDropoffBG;
    private final String iconNameOOZ;
    private final String iconNameReassigning;
    private final boolean allowPaxChangeOutOfPolygon;
    private final boolean autoOpenSearchBarForDo;

    /**
     * String keys missing from the JSON bind as null. The two boolean keys default to false under
     * Jackson's standard settings, so allowPaxChangeOutOfPolygon and autoOpenSearchBarForDo are
     * off unless the JSON turns them on.
     */
    @JsonCreator
    public MarkerIconConfig(@JsonProperty("icon_name_set_pu") String iconNameSetPickupBG,
                            @JsonProperty("icon_name_set_do") String iconNameSetDropoffBG,
                            @JsonProperty("icon_name_ooz") String iconNameOOZ,
                            @JsonProperty("icon_name_reassigning") String iconNameReassigning,
                            @JsonProperty("allow_pax_change_out_of_polygon") boolean allowPaxChangeOutOfPolygon,
                            @JsonProperty("auto_open_search_bar_for_do") boolean autoOpenSearchBarForDo) {
        this.iconNameSetPickupBG = iconNameSetPickupBG;
        this.iconNameSetDropoffBG = iconNameSetDropoffBG;
        this.iconNameOOZ = iconNameOOZ;
        this.iconNameReassigning = iconNameReassigning;
        this.allowPaxChangeOutOfPolygon = allowPaxChangeOutOfPolygon;
        this.autoOpenSearchBarForDo = autoOpenSearchBarForDo;
    }

    @JsonProperty("allow_pax_change_out_of_polygon")
    public boolean allowPaxChangeOutOfPolygon() {
        return allowPaxChangeOutOfPolygon;
    }

    @JsonProperty("auto_open_search_bar_for_do")
    public boolean autoOpenSearchBarForDo() {
        return autoOpenSearchBarForDo;
    }

    @JsonProperty("icon_name_ooz")
    public String getIconNameOOZ() {
        return iconNameOOZ;
    }

    @JsonProperty("icon_name_reassigning")
    public String getIconNameReassigning() {
        return iconNameReassigning;
    }

    /**
     * Returns the field iconNameSetDropoffBG, which was read from the key icon_name_set_do.
     */
    @JsonProperty("icon_name_set_do")
    public String getIconNameSetDropoff() {
        return iconNameSetDropoffBG;
    }

    @JsonProperty("icon_name_set_pu")
    public String getIconNameSetPickup() {
        return iconNameSetPickupBG;
    }
}
