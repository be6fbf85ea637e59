/*
 * Carries a password change: the current and new passwords travel alongside the "whos_asking",
 * "city_id" and "client_details" values, which go straight to the parent constructor. Each getter
 * names the JSON key it is written under.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;

@SuppressWarnings("unused")
public class ChangePasswordRequest extends CommonRequest {

    /**
     * Both passwords are final and set only in the constructor, so a different change needs a new
     * request object.
     */
    private final String currentPassword;
    private final String newPassword;

    @JsonCreator
    public ChangePasswordRequest(@JsonProperty("whos_asking") AuthSession authSession,
                                 @JsonProperty("city_id") Long cityId,
                                 @JsonProperty("current_password") String currentPassword,
                                 @JsonProperty("new_password") String newPassword,
                                 @JsonProperty("client_details") ClientContext clientContext) {
        super(authSession, cityId, clientContext);
        this.currentPassword = currentPassword;
        this.newPassword = newPassword;
    }

    @JsonProperty("current_password")
    public String getCurrentPassword() {
        return currentPassword;
    }

    @JsonProperty("new_password")
    public String getNewPassword() {
        return newPassword;
    }
}
