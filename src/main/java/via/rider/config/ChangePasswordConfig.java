/*
 * Holds one JSON flag for the change-password screen; the annotated constructor binds it and the
 * accessor writes it back under the same key.
 */
package via.rider.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ChangePasswordConfig {

    private final boolean showFooterImage;

    @JsonCreator
    public ChangePasswordConfig(@JsonProperty("show_footer_image") boolean showFooterImage) {
        this.showFooterImage = showFooterImage;
    }

    @JsonProperty("show_footer_image")
    public boolean showFooterImage() {
        return showFooterImage;
    }
}
