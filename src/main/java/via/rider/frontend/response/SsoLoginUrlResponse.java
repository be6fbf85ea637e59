/*
 * Carries the single sign-on login URL sent under sso_saml_login_url. The creator stores it in a
 * final field, and getUrl returns it, or null when the key is missing.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.frontend.response.BaseResponse;

public class SsoLoginUrlResponse extends BaseResponse {

    private final String mUrl;

    @JsonCreator
    public SsoLoginUrlResponse(@JsonProperty("uuid") String uuid, @JsonProperty("sso_saml_login_url") String mUrl) {
        super(uuid);
        this.mUrl = mUrl;
    }

    @JsonProperty("sso_saml_login_url")
    public String getUrl() {
        return mUrl;
    }
}
