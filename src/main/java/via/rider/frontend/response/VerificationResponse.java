/*
 * Carries the outcome of a verification step: a success flag, an optional message, a web
 * verification state and an AuthSession, all read from JSON by the constructor. Three of the four
 * carry NON_NULL so that absent values are left out when the object is written back to JSON.
 */
package via.rider.frontend.response;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.identity.AuthSession;
import via.rider.infra.frontend.entity.InfraWebVerificationState;
import via.rider.infra.frontend.response.BaseResponse;

/**
 * Verification response object
 */
public class VerificationResponse extends BaseResponse implements Serializable {
    /**
     * A primitive, so under Jackson's default settings a reply without success reads as false.
     */
    private boolean mSuccess;

    /**
     * NON_NULL on this field and on its getter means a null message is left out of the written
     * JSON instead of appearing as null. The same holds for webview_state and my_identity.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("message")
    private String mMessage;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("webview_state")
    private InfraWebVerificationState mWebViewState;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("my_identity")
    private AuthSession whoAmI;

    /**
     * @param uuid Unique id of response message
     * @param success True if successful, false if something failed
     * @param message message
     * @param webViewState web verification state
     * @param whoAmI auth session
     */
    @JsonCreator
    public VerificationResponse(@JsonProperty("uuid") String uuid,
                                @JsonProperty("success") boolean success,
                                @JsonProperty("message") String message,
                                @JsonProperty("webview_state") InfraWebVerificationState webViewState,
                                @JsonProperty("my_identity") AuthSession whoAmI) {
        super(uuid);
        mSuccess = success;
        mMessage = message;
        mWebViewState = webViewState;
        this.whoAmI = whoAmI;

    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("message")
    public String getMessage() {
        return mMessage;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("webview_state")
    public InfraWebVerificationState getWebViewState() {
        return mWebViewState;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("my_identity")
    public AuthSession getWhoAmI() {
        return whoAmI;
    }

    /**
     * Has no NON_NULL, since a primitive boolean is never null and is always written.
     */
    @JsonProperty("success")
    public boolean isSuccess() {
        return mSuccess;
    }
}
