/*
 * Holds flags for the about screen, read from JSON: Jackson builds an immutable instance through
 * the annotated constructor and writes it back through the annotated accessors, which use the same
 * keys, so values survive a round trip.
 */
package via.rider.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

import via.rider.environment.AppConfigHolder.AboutConfig.AboutLinkType;

public class AboutConfig implements Serializable {

    private final boolean showAdditionalLink;
    private final ArrayList<AboutLinkType> additionalLinkType;
    private final boolean showReferFriendsInToolbar;
    private final boolean showTopAppLogo;

    /**
     * Jackson matches each JSON key to one parameter; with default settings a missing boolean key
     * arrives as false and a missing list as null.
     */
    @JsonCreator
    public AboutConfig(@JsonProperty("show_additional_link") boolean showAdditionalLink,
                       @JsonProperty("additional_link_type") ArrayList<AboutLinkType> additionalLinkType,
                       @JsonProperty("show_refer_friends_in_toolbar") boolean showReferFriendsInToolbar,
                       @JsonProperty("show_top_app_logo") boolean showTopAppLogo) {
        this.showAdditionalLink = showAdditionalLink;
        this.additionalLinkType = additionalLinkType;
        this.showReferFriendsInToolbar = showReferFriendsInToolbar;
        this.showTopAppLogo = showTopAppLogo;
    }

    @JsonProperty("additional_link_type")
    public ArrayList<AboutLinkType> getAdditionalLinkType() {
        return additionalLinkType;
    }

    /**
     * Jackson's naming rules do not pick up an accessor called showX rather than isX or getX, so
     * the annotation is what makes it serialize.
     */
    @JsonProperty("show_additional_link")
    public boolean showAdditionalLink() {
        return showAdditionalLink;
    }

    @JsonProperty("show_refer_friends_in_toolbar")
    public boolean showReferFriendsInToolbar() {
        return showReferFriendsInToolbar;
    }
  
    @JsonProperty("show_top_app_logo")
    public boolean showTopAppLogo() {
        return showTopAppLogo;
    }
}
