/*
 * Immutable flag read from the JSON key show_footer_image and written back under that key only
 * because its getter, which lacks a get or is prefix, carries @JsonProperty; under Jackson's
 * default settings a missing key gives false.
 */
package via.rider.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ProfileConfig implements Serializable {

    private final boolean showFooterImage;

    @JsonCreator
    public ProfileConfig(@JsonProperty("show_footer_image") boolean showFooterImage) {
        this.showFooterImage = showFooterImage;
    }

    @JsonProperty("show_footer_image")
    public boolean showFooterImage() {
        return showFooterImage;
    }
}
