/*
 * Holds web login settings that Jackson binds from JSON: a support flag and three strings for the
 * base URL, the redirect URL and a resource. All fields are final, and each getter writes its
 * value back under the key it was read from.
 */
package via.rider.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class WebLoginConfig implements Serializable {

    private final String webLoginBaseUrl;
    private final String webLoginRedirectUrl;
    private final String webLoginResource;
    private final boolean supportWebLogin;

    /**
     * Jackson binds each parameter by the key in its annotation, not by position, so the parameter
     * order can differ from the field order. A missing support_web_login reads as false and
     * missing strings read as null.
     */
    @JsonCreator
    public WebLoginConfig(@JsonProperty("support_web_login") boolean supportWebLogin,
                          @JsonProperty("web_login_base_url") String webLoginBaseUrl,
                          @JsonProperty("web_login_redirect_url") String webLoginRedirectUrl,
                          @JsonProperty("web_login_resource") String webLoginResource) {
        this.supportWebLogin = supportWebLogin;
        this.webLoginBaseUrl = webLoginBaseUrl;
        this.webLoginRedirectUrl = webLoginRedirectUrl;
        this.webLoginResource = webLoginResource;
    }

    @JsonProperty("web_login_base_url")
    public String getWebLoginBaseUrl() {
        return webLoginBaseUrl;
    }

    @JsonProperty("web_login_redirect_url")
    public String getWebLoginRedirectUrl() {
        return webLoginRedirectUrl;
    }

    @JsonProperty("web_login_resource")
    public String getWebLoginResource() {
        return webLoginResource;
    }

    @JsonProperty("support_web_login")
    public boolean isSupportWebLogin() {
        return supportWebLogin;
    }
}
