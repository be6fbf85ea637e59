/*
 * Builds a string map of analytics parameters for a support action shown in MapActivity: the
 * action id's enum name, its title and its position in the support action list.
 */
package via.rider.activities;

import java.util.HashMap;

import via.rider.frontend.support.model.SupportListItem;
import via.rider.frontend.response.SupportActionsResponse;

class ActionAnalyticsParams extends HashMap<String, String> {
    final MapActivity activity;
    final SupportListItem action;
    final SupportActionsResponse supportActions;

    ActionAnalyticsParams(MapActivity activity, SupportListItem action, SupportActionsResponse supportActions) {
        super();
        this.activity = activity;
        this.action = action;
        this.supportActions = supportActions;
        put("action_type", this.action.getActionId().name());
        put("action_title", this.action.getItemTitle());
        // indexOf plus one makes positions 1-based, so the first item gives "1"; an action missing
        // from the list gives -1 + 1, which is "0".
        put("index_in_list", String.valueOf(this.supportActions.getSupportActionsList().indexOf(action) + 1));
    }
}
