/*
 * Maps the action ids the server sends for trip support items to enum options, and Jackson reads
 * them through forValue. The server name is read only by isSameAction, and no getter exposes it.
 */
package via.rider.frontend.support.trip.server;

import com.fasterxml.jackson.annotation.JsonCreator;

public enum TripSupportAction {

    CallDriver("call_driver"),
    OpenChat("open_chat"),
    OpenFAQ("open_faq"),
    NativeWeb("native_web"),
    OpenHelpCenter("open_help_center");

    private String mServerName;

    TripSupportAction(String name) {
        this.mServerName = name;
    }

    @JsonCreator
    public static TripSupportAction forValue(String val) {

        if (CallDriver.isSameAction(val)) {
            return CallDriver;
        } else if (OpenChat.isSameAction(val)) {
            return OpenChat;
        } else if (OpenFAQ.isSameAction(val)) {
            return OpenFAQ;
        } else if (NativeWeb.isSameAction(val)) {
            return NativeWeb;
        } else if (OpenHelpCenter.isSameAction(val)) {
            return OpenHelpCenter;
        }

        // Null, unknown or differently cased ids fall back to OpenHelpCenter, so a lookup never
        // returns null.
        return OpenHelpCenter;
    }

    private boolean isSameAction(String serverAction) {
        return mServerName.equals(serverAction);
    }
}
