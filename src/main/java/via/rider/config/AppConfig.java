/*
 * Holds the top-level app configuration that Jackson reads from JSON: an app name, a features
 * block, a username and a templates block. Each value is set once in the constructor. Each getter
 * writes its value back under the key it was read from, so serializing an instance gives the same
 * JSON shape.
 */
package via.rider.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class AppConfig implements Serializable {
    private final String appName;
    private final AppFeatures features;
    private final String instagramUsername;
    private final AppConfigs templates;

    /**
     * Jackson calls this creator and fills each parameter from the key named in its annotation.
     * Any key missing from the input arrives as null.
     */
    @JsonCreator
    public AppConfig(@JsonProperty("app_name") String appName,
                     @JsonProperty("features") AppFeatures features,
                     @JsonProperty("instagram_username") String instagramUsername,
                     @JsonProperty("templates") AppConfigs templates) {
        this.appName = appName;
        this.features = features;
        this.instagramUsername = instagramUsername;
        this.templates = templates;
    }

    @JsonProperty("app_name")
    public String getAppName() {
        return appName;
    }

    @JsonProperty("features")
    public AppFeatures getFeatures() {
        return features;
    }

    @JsonProperty("instagram_username")
    public String getInstagramUsername() {
        return instagramUsername;
    }

    @JsonProperty("templates")
    public AppConfigs getTemplates() {
        return templates;
    }
}
