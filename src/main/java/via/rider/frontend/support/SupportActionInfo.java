/*
 * Describes the action behind a support list entry: a ServerActionTypeKind, a view title, and
 * optional SupportDetails parameters. Jackson builds it through the annotated constructor. The
 * NON_NULL rule covers only the parameters, so a null parameters object is left out when
 * serializing.
 */
package via.rider.frontend.support;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import via.rider.frontend.support.trip.action.ServerActionTypeKind;

public class SupportActionInfo implements Serializable {

    private ServerActionTypeKind mActionListType;
    /**
     * NON_NULL appears both here and on the getter, so a null value is skipped on output whichever
     * accessor Jackson uses.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty(value = "action_parameters")
    private SupportDetails mActionParameters;
    private String mActionViewTitle;

    @JsonCreator
    public SupportActionInfo(@JsonProperty(value = "action_list_type") ServerActionTypeKind actionListType,
                             @JsonProperty(value = "action_view_title") String actionViewTitle,
                             @JsonProperty(value = "action_parameters") SupportDetails actionParameters) {
        mActionListType = actionListType;
        mActionViewTitle = actionViewTitle;
        mActionParameters = actionParameters;
    }

    @JsonProperty(value = "action_list_type")
    public ServerActionTypeKind getActionListType() {
        return mActionListType;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty(value = "action_parameters")
    @Nullable
    public SupportDetails getActionParameters() {
        return mActionParameters;
    }

    @JsonProperty(value = "action_view_title")
    public String getActionViewTitle() {
        return mActionViewTitle;
    }
}
