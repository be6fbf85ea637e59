/*
 * One row of a support list: an action id, a title, a SupportListIcon, the SupportActionInfo
 * attached to the row, and an action icon id kept as a string. Jackson builds the row through the
 * annotated constructor. Each getter repeats its key, so the row serializes under the same names
 * it was read from.
 */
package via.rider.frontend.support;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import via.rider.frontend.support.trip.action.icon.SupportListIcon;

public class SupportListItem implements Serializable {

    private String mActionId;
    private String mItemTitle;
    /**
     * Decoded from icon_id into SupportListIcon, while mActionIconId stays a raw string taken from
     * action_icon_id.
     */
    private SupportListIcon mIcon;
    private SupportActionInfo mAction;
    private String mActionIconId;

    @JsonCreator
    public SupportListItem(@JsonProperty(value = "action_id") String actionId,
                           @JsonProperty(value = "list_item_title") String itemTitle,
                           @JsonProperty(value = "icon_id") SupportListIcon icon,
                           @JsonProperty(value = "action") SupportActionInfo action,
                           @JsonProperty(value = "action_icon_id") String actionIconId) {
        mActionId = actionId;
        mItemTitle = itemTitle;
        mIcon = icon;
        mAction = action;
        mActionIconId = actionIconId;
    }

    @JsonProperty(value = "action_icon_id")
    public String getActionIconId() {
        return mActionIconId;
    }

    @JsonProperty(value = "action_id")
    public String getActionId() {
        return mActionId;
    }

    /**
     * The getter is named getActionInfo while the field is mAction, but both map to the action
     * key.
     */
    @JsonProperty(value = "action")
    public SupportActionInfo getActionInfo() {
        return mAction;
    }

    @JsonProperty(value = "icon_id")
    public SupportListIcon getIcon() {
        return mIcon;
    }

    @JsonProperty(value = "list_item_title")
    public String getItemTitle() {
        return mItemTitle;
    }
}
