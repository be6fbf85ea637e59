/*
 * Wraps a single menu_name string that the constructor reads from JSON and the getter writes back
 * under the same key. It is immutable, and the value is null when the key is missing.
 */
package via.rider.frontend.payment3;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class MenuItem2 implements Serializable {
    private final String menuName;

    @JsonCreator
    public MenuItem2(
            @JsonProperty("menu_name") String menuName) {
        this.menuName = menuName;
    }

    @JsonProperty("menu_name")
    public String getMenuName() {
        return menuName;
    }
}
