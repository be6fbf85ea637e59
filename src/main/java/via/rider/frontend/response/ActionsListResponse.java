/*
 * Wraps the "actions_list" array of support items from a server response and passes uuid to
 * BaseResponse. The list is stored as given, so a reply without the key yields null rather than an
 * empty list.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.support.SupportListItem;
import via.rider.infra.frontend.response.BaseResponse;

public class ActionsListResponse extends BaseResponse {
    private List<SupportListItem> mActions;

    public ActionsListResponse(@JsonProperty("uuid") String uuid, @JsonProperty("actions_list")
                                                                            List<SupportListItem> actions) {
        super(uuid);
        mActions = actions;
    }

    @JsonProperty("actions_list")
    public List<SupportListItem> getActions() { return mActions; }
}
