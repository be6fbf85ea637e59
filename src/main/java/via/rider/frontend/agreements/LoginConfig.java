/*
 * Holds login settings read from JSON: lists of disabled and hidden account fields, several URL
 * and key strings, an error message and one flag. Each getter maps back to the key its value was
 * read from, so the object serializes under the same names. The login URL can be replaced after
 * creation through setLoginUrl, and getLoginUrl returns the replaced value from then on. Java
 * serialization of an instance also serializes the list elements, which is why HiddenField
 * implements Serializable as well.
 */
package via.rider.frontend.agreements;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.account.AccountFieldExplanation;

import java.io.Serializable;
import java.util.List;

public class LoginConfig implements Serializable {

    private List<AccountFieldExplanation> mDisabledAccountFields;
    private final List<HiddenField> mHiddenAccountFields;
    private String mRedirectUrl;
    private String mLoginUrl;
    private final String webIntegrationType;
    private String webClientKey;
    private String loginErrorMessage;
    /**
     * Read from the response_mode key; false when that key is absent.
     */
    private final boolean responseCode;


    @JsonCreator
    public LoginConfig(@JsonProperty("disabled_account_fields") List<AccountFieldExplanation> disabledAccountFields,
                       @JsonProperty("hidden_account_fields") List<HiddenField> hiddenAccountFields,

                       @JsonProperty("redirect_url") String redirectUrl,
                       @JsonProperty("login_url") String loginUrl,
                       @JsonProperty("integration_type") String webIntegrationType,
                       @JsonProperty("web_client_key") String webClientKey,
                       @JsonProperty("login_error_message") String loginErrorMessage,
                       @JsonProperty("response_mode") boolean responseCode) {
        mDisabledAccountFields = disabledAccountFields;
        mHiddenAccountFields = hiddenAccountFields;
        mRedirectUrl = redirectUrl;
        mLoginUrl = loginUrl;
        this.webIntegrationType = webIntegrationType;
        this.webClientKey = webClientKey;
        this.loginErrorMessage = loginErrorMessage;
        this.responseCode = responseCode;
    }

    /**
     * Null when disabled_account_fields is missing from the JSON.
     */
    @Nullable
    @JsonProperty("disabled_account_fields")
    public List<AccountFieldExplanation> getDisabledAccountFields() {
        return mDisabledAccountFields;
    }

    @Nullable
    @JsonProperty("hidden_account_fields")
    public List<HiddenField> getHiddenAccountFields() {
        return mHiddenAccountFields;
    }

    @JsonProperty("login_error_message")
    public String getLoginErrorMessage() {
        return loginErrorMessage;
    }

    @JsonProperty("login_url")
    public String getLoginUrl() {
        return mLoginUrl;
    }

    @JsonProperty("redirect_url")
    public String getRedirectUrl() {
        return mRedirectUrl;
    }

    @JsonProperty("web_client_key")
    public String getWebClientKey() {
        return webClientKey;
    }

    @JsonProperty("integration_type")
    public String getWebIntegrationType() {
        return webIntegrationType;
    }

    @JsonProperty("response_mode")
    public boolean isResponseCode() {
        return responseCode;
    }

    /**
     * Overwrites the deserialized login URL; later calls to getLoginUrl and any serialization use
     * this new value.
     */
    public void setLoginUrl(String loginUrl) {
        mLoginUrl = loginUrl;
    }
}
