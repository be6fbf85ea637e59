/*
 * A dialog button as read from JSON: the label shown, the action it triggers and the data that
 * action needs. Keys come from InfraConsts and are the same for reading and writing.
 */
package via.rider.infra.entity.announcement;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import via.rider.infra.InfraConsts;

public class AnnouncementButton implements Serializable {

    private final String mLabel;
    /**
     * Jackson maps the action key onto this type; an absent key leaves null.
     */
    private final AnnouncementButtonAction mAction;
    /**
     * Separate from the action so one action kind can take different data; may be null when the
     * action needs none.
     */
    private final AnnouncementActionData mActionData;

    @JsonCreator
    public AnnouncementButton(@JsonProperty(InfraConsts.PARAM_LABEL) String label,
                              @JsonProperty(InfraConsts.PARAM_ACTION) AnnouncementButtonAction action,
                              @JsonProperty(InfraConsts.PARAM_ACTION_DATA) AnnouncementActionData actionData) {
        mLabel = label;
        mAction = action;
        mActionData = actionData;
    }

    @JsonProperty(InfraConsts.PARAM_LABEL)
    public String getLabel() {
        return mLabel;
    }

    @JsonProperty(InfraConsts.PARAM_ACTION)
    public AnnouncementButtonAction getAction() {
        return mAction;
    }

    @JsonProperty(InfraConsts.PARAM_ACTION_DATA)
    public AnnouncementActionData getActionData() {
        return mActionData;
    }
}
