/*
 * Holds the menu for one city: a city id, a version number and the list of MenuItem2 entries
 * decoded from JSON. isValid lets callers reject incomplete data before they use the list.
 */
package via.rider.frontend.menu;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Menu metadata holder, parsed from JSON.
 */

public class MenuMetadata implements Serializable {

    private final Long cityId;
    private final Long version;
    private List<MenuItem2> menuItems;

    /**
     * The version comes from the oauth_version key, not from a key named version.
     */
    public MenuMetadata(@JsonProperty(value = "city_id") Long cityId,
                        @JsonProperty(value = "oauth_version") Long version,
                        @JsonProperty(value = "menu_items") List<MenuItem2> menuItems) {
        this.cityId = cityId;
        this.version = version;
        this.menuItems = menuItems;
    }

    public Long getCityId() {
        return cityId;
    }

    public List<MenuItem2> getMenuItems() {
        return menuItems;
    }

    public Long getVersion() {
        return version;
    }

    /**
     * For example, cityId 5 with version 0 passes, while version -1 or a null in either field
     * fails. The menu list is not checked and may be null.
     */
    public boolean isValid() {
        return cityId != null && version != null && version >= 0;
    }

    @Override
    public String toString() {
        return "MenuMetadata{" +
                "cityId='" + cityId + '\'' +
                ", version='" + version + '\'' +
                ", menuItems=" + menuItems +
                '}';
    }
}
