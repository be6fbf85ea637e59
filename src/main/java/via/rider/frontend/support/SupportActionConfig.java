/*
 * Links a ServerActionDetails view type with the SupportContact parameters that the action needs.
 * Both are decoded from action_view_type and action_parameters through the constructor, and the
 * getters write the same keys back.
 */
package via.rider.frontend.support;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import via.rider.frontend.support.trip.action.ServerActionDetails;

public class SupportActionConfig implements Serializable {

    /**
     * Despite its name, this field holds the value read from action_view_type.
     */
    private ServerActionDetails mActionDetailsType;
    private SupportContact mExecuteActionParameters;

    @JsonCreator
    public SupportActionConfig(@JsonProperty(value = "action_view_type") ServerActionDetails actionType,
                               @JsonProperty(value = "action_parameters") SupportContact executeActionParameters) {
        mActionDetailsType = actionType;
        mExecuteActionParameters = executeActionParameters;
    }

    @JsonProperty(value = "action_view_type")
    public ServerActionDetails getActionDetailsType() {
        return mActionDetailsType;
    }

    @JsonProperty(value = "action_parameters")
    public SupportContact getExecuteActionParameters() {
        return mExecuteActionParameters;
    }
}
