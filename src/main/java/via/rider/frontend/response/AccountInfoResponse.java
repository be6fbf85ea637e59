/*
 * Holds the account data returned by the server: the rider's account, the identity session, plain
 * and wav messages and links, app commands and an announcement. Jackson builds it through the
 * annotated constructor, which passes uuid on to BaseResponse. Each getter is annotated with the
 * same key its constructor argument reads, so writing the object out produces the keys it was read
 * from. All fields are final and set once, and any key missing from the JSON leaves its field
 * null.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.account.RiderAccountInfo;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.payload.AppCommands;
import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.frontend.response.BaseResponse;

public class AccountInfoResponse extends BaseResponse {
    private final RiderAccountInfo riderAccount;
    private final String message;
    private final String wavMessage;
    private final AuthSession whoAmI;
    private final AppCommands appRelatedCommands;
    private final String mMessageForWav;
    private final String mWebLink;
    private final String mAppLink;
    private final Announcement emailVerificationAnnouncement;

    /**
     * Some parameter names differ from the fields they fill. "wav_app_link" arrives as webAppLink
     * and is stored in mAppLink, and "announcement" is stored in emailVerificationAnnouncement.
     * Renaming a field therefore means keeping the matching getter annotation in step, or the
     * output key changes.
     */
    @JsonCreator
    public AccountInfoResponse(@JsonProperty("uuid") String uuid,
                               @JsonProperty("account") RiderAccountInfo riderAccount,
                               @JsonProperty("my_identity") AuthSession whoAmI,
                               @JsonProperty("message") String message,
                               @JsonProperty("wav_message") String wavMessage,
                               @JsonProperty("app_commands") AppCommands appRelatedCommands,
                               @JsonProperty("message_for_wav") String messageForWAV,
                               @JsonProperty("wav_web_link") String webLink,
                               @JsonProperty("wav_app_link") String webAppLink,
                               @JsonProperty("announcement") Announcement announcement) {
        super(uuid);

        this.riderAccount = riderAccount;
        this.whoAmI = whoAmI;
        this.message = message;
        this.wavMessage = wavMessage;
        this.appRelatedCommands = appRelatedCommands;
        mMessageForWav = messageForWAV;
        mWebLink = webLink;
        mAppLink = webAppLink;
        emailVerificationAnnouncement = announcement;
    }

    /**
     * The getter is named getAppLink but is annotated "wav_app_link", the same key the constructor
     * reads the value from, so the value goes out under the key it came in on.
     */
    @JsonProperty("wav_app_link")
    public String getAppLink() {
        return mAppLink;
    }

    @JsonProperty("app_commands")
    public AppCommands getAppRelatedCommands() {
        return appRelatedCommands;
    }

    /**
     * Returns the object read from the plain "announcement" key. The email-verification wording
     * comes only from the field name, not from the JSON.
     */
    @JsonProperty("announcement")
    public Announcement getEmailVerificationAnnouncement() {
        return emailVerificationAnnouncement;
    }

    @JsonProperty("message")
    public String getMessage() {
        return message;
    }

    @JsonProperty("message_for_wav")
    public String getMessageForWav() {
        return mMessageForWav;
    }

    @JsonProperty("account")
    public RiderAccountInfo getRiderAccount() {
        return riderAccount;
    }

    @JsonProperty("wav_message")
    public String getWavMessage() {
        return wavMessage;
    }

    @JsonProperty("wav_web_link")
    public String getWebLink() {
        return mWebLink;
    }

    @JsonProperty("my_identity")
    public AuthSession getWhoAmI() {
        return whoAmI;
    }
}
