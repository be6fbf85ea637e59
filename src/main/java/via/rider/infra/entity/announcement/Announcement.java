/*
 * Holds a server message meant for a dialog: an id, a title, subtitle and body, a list of buttons
 * and an optional web verification state. Jackson builds it through the annotated constructor, and
 * the matching getter annotations write it back under the same InfraConsts keys. Because of
 * NON_NULL, any field left null is omitted when the object is written to JSON, not sent as null.
 * Nothing is checked or defaulted, so each getter may return null when the server leaves its key
 * out.
 */
package via.rider.infra.entity.announcement;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

import via.rider.infra.InfraConsts;
import via.rider.infra.frontend.entity.InfraWebVerificationState;

/**
 * A message the server sends with a response or an error, to be shown as a dialog with its buttons.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Announcement implements Serializable {

    /**
     * Kept as a string exactly as sent; nothing here checks that it is present or unique.
     */
    private final String mAnnouncementId;
    private final String mTitle;
    private final String mSubtitle;
    private final String mBody;
    /**
     * Stored as given, not copied or wrapped, and may be null or empty; each AnnouncementButton
     * carries its own label, action and data.
     */
    private final List<AnnouncementButton> mButtons;
    /**
     * Present only when the dialog leads into web verification; null otherwise, and then omitted
     * on write.
     */
    private final InfraWebVerificationState mWebViewState;

    /**
     * Each key name comes from InfraConsts, so renaming a constant there changes both the read and
     * the write side at once.
     */
    @JsonCreator
    public Announcement(@JsonProperty(InfraConsts.PARAM_ANNOUNCEMENT_ID) String announcementId,
                        @JsonProperty(InfraConsts.PARAM_TITLE) String title,
                        @JsonProperty(InfraConsts.PARAM_SUBTITLE) String subtitle,
                        @JsonProperty(InfraConsts.PARAM_BODY) String body,
                        @JsonProperty(InfraConsts.PARAM_BUTTONS) List<AnnouncementButton> buttons,
                        @JsonProperty(InfraConsts.PARAM_WEBVIEW_STATE) InfraWebVerificationState webViewState) {
        mAnnouncementId = announcementId;
        mTitle = title;
        mSubtitle = subtitle;
        mBody = body;
        mButtons = buttons;
        mWebViewState = webViewState;
    }

    @JsonProperty(InfraConsts.PARAM_ANNOUNCEMENT_ID)
    public String getAnnouncementId() {
        return mAnnouncementId;
    }

    @JsonProperty(InfraConsts.PARAM_TITLE)
    public String getTitle() {
        return mTitle;
    }

    @JsonProperty(InfraConsts.PARAM_SUBTITLE)
    public String getSubtitle() {
        return mSubtitle;
    }

    @JsonProperty(InfraConsts.PARAM_BODY)
    public String getBody() {
        return mBody;
    }

    @JsonProperty(InfraConsts.PARAM_BUTTONS)
    public List<AnnouncementButton> getButtons() {
        return mButtons;
    }

    @JsonProperty(InfraConsts.PARAM_WEBVIEW_STATE)
    public InfraWebVerificationState getWebViewState() {
        return mWebViewState;
    }
}
