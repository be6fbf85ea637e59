/*
 * Builds the ordered list of startup action names for the home screen. An optional Leanplum step
 * comes first, then an optional heartbeat step, and the feature-toggle fetch is always added last.
 */
package via.rider.activities;

import java.util.ArrayList;

import via.rider.environment.AppConfigHolder;
import via.rider.infra.utils.Optional;
import via.rider.util.leanplum.LeanplumVariables;

class HomeActionList extends ArrayList<String> {
    final HomeActivity activity;
    final Optional heartbeat;

    HomeActionList(HomeActivity homeActivity, Optional optional) {
        this.activity = homeActivity;
        this.heartbeat = optional;
        if (AppConfigHolder.FrameworksConfig.hasLeanplum()) {
            add("actionLeanplumVariablesLoad");
            // Building the list also starts loading the Leanplum variables, so constructing it has
            // a side effect.
            LeanplumVariables.getInstance().load();
        }
        // The heartbeat Optional must not be null; only its presence is checked.
        if (heartbeat.isPresent()) {
            add("actionHeartbeat");
        }
        add("actionFetchFeatureToggles");
    }
}
