/*
 * Describes one entry of a support list as sent by the server: a title, an emoji icon string, an
 * action icon, an action id and the TripAction holding its parameters. Jackson fills it through
 * the constructor, and each getter uses the same key as its constructor parameter, so an instance
 * written out can be read back with the same keys. The fields carry no JSON annotations of their
 * own, so serialization goes through the getters.
 */
package via.rider.frontend.support.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import via.rider.frontend.support.trip.action.icon.trip.TripSupportActionIcon;
import via.rider.frontend.support.trip.server.TripSupportAction;

/**
 * Model to hold information of a support list item received from the server
 */
public class SupportListItem implements Serializable {

    private String mItemTitle;
    private String mEmojiIcon;
    private TripSupportActionIcon mActionIcon;
    private TripSupportAction mActionId;
    private TripAction mAction;

    @JsonCreator
    public SupportListItem(@JsonProperty("action_id") TripSupportAction actionId,
                           @JsonProperty("list_item_title") String title,
                           @JsonProperty("action") TripAction action,
                           @JsonProperty("action_icon_id") TripSupportActionIcon icon,
                           @JsonProperty("icon_id") String emojiIcon) {

        this.mActionId = actionId;
        this.mItemTitle = title;
        this.mAction = action;
        this.mActionIcon = icon;
        // The "icon_id" value is stored as the raw string; no lookup against an icon enum happens
        // in this class.
        this.mEmojiIcon = emojiIcon;
    }

    @JsonProperty("action")
    public TripAction getAction() {
        return mAction;
    }

    @JsonProperty("action_icon_id")
    public TripSupportActionIcon getActionIconId() {
        return mActionIcon;
    }

    @JsonProperty("action_id")
    public TripSupportAction getActionId() {
        return mActionId;
    }

    @JsonProperty("icon_id")
    public String getEmojiIcon() {
        return mEmojiIcon;
    }

    @JsonProperty("list_item_title")
    public String getItemTitle() {
        return mItemTitle;
    }
}
