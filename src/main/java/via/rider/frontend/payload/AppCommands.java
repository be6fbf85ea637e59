/*
 * Serializable payload carrying the server's request for the app to upgrade.
 */
package via.rider.frontend.payload;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class AppCommands implements Serializable {
    /**
     * Declared as Boolean rather than boolean, so an absent ask_to_upgrade_client key stays null
     * instead of false.
     */
    private Boolean askToUpgradeClient;

    @JsonCreator
    public AppCommands(@JsonProperty("ask_to_upgrade_client") Boolean askToUpgradeClient) {
        this.askToUpgradeClient = askToUpgradeClient;
    }

    @JsonProperty("ask_to_upgrade_client")
    public Boolean getAskToUpgradeClient() {
        return askToUpgradeClient;
    }
}
