/*
 * Describes a page to open in a web view: a URL, a success redirect URL, a title, a type string
 * and a list of domains. The constructor reads all of them from JSON, and the getters return them
 * unchanged under the same keys.
 */
package via.rider.frontend.response;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import via.rider.infra.frontend.response.BaseResponse;

/**
 * The web view response object
 */

public class WebViewResponse extends BaseResponse implements Serializable {

    private String mUrl;
    private String mSuccessRedirectUrl;
    private String mTitle;
    /**
     * A raw string; nothing in this class maps it to fixed values.
     */
    private String mWebViewType;
    /**
     * An ArrayList of domain strings read from java_script_allowed_domains. The class neither
     * copies nor checks it, and it is null when the key is missing, so callers that test a domain
     * against it must allow for null.
     */
    private ArrayList<String> mJavaScriptAllowedDomains;

    @JsonCreator
    public WebViewResponse(@JsonProperty("uuid") String uuid,
                           @JsonProperty("url") String url,
                           @JsonProperty("success_redirect_url") String successRedirectUrl,
                           @JsonProperty("title") String title,
                           @JsonProperty("webview_type") String webViewType,
                           @JsonProperty("java_script_allowed_domains") ArrayList<String> javaScriptAllowedDomains) {
        super(uuid);
        mUrl = url;
        mSuccessRedirectUrl = successRedirectUrl;
        mTitle = title;
        mWebViewType = webViewType;
        mJavaScriptAllowedDomains = javaScriptAllowedDomains;
    }

    @JsonProperty("java_script_allowed_domains")
    public ArrayList<String> getJavaScriptAllowedDomains() {
        return mJavaScriptAllowedDomains;
    }

    @JsonProperty("success_redirect_url")
    public String getSuccessRedirectUrl() {
        return mSuccessRedirectUrl;
    }

    @JsonProperty("title")
    public String getTitle() {
        return mTitle;
    }

    @JsonProperty("url")
    public String getUrl() {
        return mUrl;
    }

    @JsonProperty("webview_type")
    public String getWebViewType() {
        return mWebViewType;
    }

}
