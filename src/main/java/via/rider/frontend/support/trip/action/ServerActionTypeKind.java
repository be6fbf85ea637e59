/*
 * Maps action type names from the server to enum options for Jackson, which calls forValue when
 * reading and getServerActionName when writing.
 */
package via.rider.frontend.support.trip.action;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

public enum ServerActionTypeKind implements Serializable {

    ActionTypeView("action_view"),
    ActionTypeHelpCenter("help_center"),
    ActionTypeEmail("native_email"),
    ActionTypeWeb("native_web");

    private String mServerActionName;

    ServerActionTypeKind(String serverActionName) {
        this.mServerActionName = serverActionName;
    }

    @JsonCreator
    public static ServerActionTypeKind forValue(String value) {

        if (ActionTypeView.isSameServerAction(value)) {
            return ActionTypeView;
        } else if (ActionTypeHelpCenter.isSameServerAction(value)) {
            return ActionTypeHelpCenter;
        } else if (ActionTypeEmail.isSameServerAction(value)) {
            return ActionTypeEmail;
        } else if (ActionTypeWeb.isSameServerAction(value)) {
            return ActionTypeWeb;
        }

        // Any unmatched input, including null, a differently cased name or an unknown type, falls
        // back to ActionTypeEmail; for example "help_center" gives ActionTypeHelpCenter, but
        // "Help_Center" gives ActionTypeEmail.
        return ActionTypeEmail;
    }

    /**
     * Case-sensitive comparison; equals with a null argument returns false rather than throwing.
     */
    private boolean isSameServerAction(String serverAction) {
        return mServerActionName.equals(serverAction);
    }

    @JsonValue
    public String getServerActionName() {
        return mServerActionName;
    }
}
