/*
 * Carries display content for a support action: title, body, text, confirmation text, a checkmark
 * icon and a list of button text items. Jackson binds each from its snake_case key, and the
 * getters write each back under the same key. Fields are set only in the constructor, with no
 * setters.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

import via.rider.frontend.support.TextItem;
import via.rider.frontend.support.trip.action.icon.CheckmarkIcon;
import via.rider.infra.frontend.response.BaseResponse;

public class SupportActionResponse extends BaseResponse implements Serializable {

    private String mTitle;
    private String mBody;
    private String mText;
    private String mConfirmationText;
    /**
     * The icon arrives under "icon_id" but is deserialized into a CheckmarkIcon, so the JSON value
     * must be one that type accepts.
     */
    private CheckmarkIcon mSupportActionResponseIcon;
    /**
     * Same list reference Jackson built; null when the reply has no "buttons" key.
     */
    private List<TextItem> mButtons;

    @JsonCreator
    public SupportActionResponse(@JsonProperty("uuid") String uuid,
                                 @JsonProperty("title") String title,
                                 @JsonProperty("body") String body,
                                 @JsonProperty("text") String text, @JsonProperty("confirmation_text") String confirmationText, @JsonProperty("icon_id") CheckmarkIcon checkmarkIcon, @JsonProperty("buttons")List<TextItem> buttonsTextItem) {
        super(uuid);
        mTitle = title;
        mBody = body;
        mText = text;
        mConfirmationText = confirmationText;
        mSupportActionResponseIcon = checkmarkIcon;
        mButtons = buttonsTextItem;

    }

    @JsonProperty("body")
    public String getBody() {
        return mBody;
    }

    @JsonProperty("buttons")
    public List<TextItem> getButtons() {
        return mButtons;
    }

    @JsonProperty("confirmation_text")
    public String getConfirmationText() {
        return mConfirmationText;
    }

    @JsonProperty("icon_id")
    public CheckmarkIcon getSupportActionResponseIcon() {
        return mSupportActionResponseIcon;
    }

    @JsonProperty("text")
    public String getText() {
        return mText;
    }

    @JsonProperty("title")
    public String getTitle() {
        return mTitle;
    }
}
