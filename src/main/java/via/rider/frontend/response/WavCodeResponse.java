/*
 * Response to submitting a code. It carries a message, the rider's account info, a flag telling
 * whether the code was a WAV code, and web and app links. Jackson fills it through the creator,
 * and the getters write the same keys back out.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.account.RiderAccountInfo;
import via.rider.infra.frontend.response.BaseResponse;

public class WavCodeResponse extends BaseResponse {
    private String message;
    private RiderAccountInfo riderAccount;
    /**
     * A primitive boolean, so a missing is_wav_code reads as false under Jackson's defaults.
     */
    private boolean isWavCode;
    /**
     * Only the two link fields are final; the other three are assigned only in the constructor.
     */
    private final String mWebLink;
    private final String mAppLink;

    @JsonCreator
    public WavCodeResponse(@JsonProperty("uuid") String uuid,
                           @JsonProperty("message") String message,
                           @JsonProperty("rider_account") RiderAccountInfo riderAccount,
                           @JsonProperty("is_wav_code") boolean isWavCode,
                           @JsonProperty("wav_web_link") String webLink,
                           @JsonProperty("wav_app_link") String appLink) {
        super(uuid);
        this.message = message;
        this.riderAccount = riderAccount;
        this.isWavCode = isWavCode;
        // wav_web_link and wav_app_link are kept separately so a caller can pick either form; each
        // is null when absent.
        mWebLink = webLink;
        mAppLink = appLink;
    }

    @JsonProperty("wav_app_link")
    public String getAppLink() {
        return mAppLink;
    }

    @JsonProperty("message")
    public String getMessage() {
        return message;
    }

    @JsonProperty("rider_account")
    public RiderAccountInfo getRiderAccount() {
        return riderAccount;
    }

    @JsonProperty("wav_web_link")
    public String getWebLink() {
        return mWebLink;
    }

    @JsonProperty("is_wav_code")
    public boolean isWavCode() {
        return isWavCode;
    }
}
