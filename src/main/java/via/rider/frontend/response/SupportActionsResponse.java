/*
 * Holds a header line and a list of support actions from the server, built by Jackson from
 * "header_for_actions" and "action_list" along with the request uuid.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.support.model.SupportListItem;
import via.rider.infra.frontend.response.BaseResponse;

public class SupportActionsResponse extends BaseResponse {

    private String mHeaderText;

    @JsonProperty(value = "action_list")
    private List<SupportListItem> mSupportActionsList;

    @JsonCreator
    public SupportActionsResponse(@JsonProperty(value = "uuid") String uuid,
                                 @JsonProperty(value = "header_for_actions") String headerText,
                                 @JsonProperty(value = "action_list") List<SupportListItem> supportActionsList) {
        super(uuid);
        mHeaderText = headerText;
        // The list is stored as received, so it is null when the response has no action_list, and
        // callers share it with this object.
        mSupportActionsList = supportActionsList;
    }

    @JsonProperty(value = "header_for_actions")
    public String getHeaderText() {
        return mHeaderText;
    }

    @JsonProperty(value = "action_list")
    public List<SupportListItem> getSupportActionsList() {
        return mSupportActionsList;
    }

}
