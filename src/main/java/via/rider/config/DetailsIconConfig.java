/*
 * Carries two icon names, one for pickup details and one for dropoff details. Jackson binds both
 * from JSON, and the annotated getters write them back under the same keys.
 */
package via.rider.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class DetailsIconConfig implements Serializable {
    private final String iconNamePickupDetails;
    private final String iconNameDropoffDetails;

    /**
     * Either name is null when its key is missing, and the matching getter then returns null.
     */
    @JsonCreator
    public DetailsIconConfig(@JsonProperty("icon_name_pu_details") String iconNamePickupDetails,
                             @JsonProperty("icon_name_do_details") String iconNameDropoffDetails) {
        this.iconNamePickupDetails = iconNamePickupDetails;
        this.iconNameDropoffDetails = iconNameDropoffDetails;
    }

    @JsonProperty("icon_name_do_details")
    public String getIconNameDropoffDetails() {
        return iconNameDropoffDetails;
    }

    @JsonProperty("icon_name_pu_details")
    public String getIconNamePickupDetails() {
        return iconNamePickupDetails;
    }
}
