/*
 * Carries two account prompts from the server: whether to ask the rider to change password and
 * whether to force a credit card update. Jackson builds it through the annotated constructor, and
 * the getters write it back under the same snake_case keys.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import via.rider.infra.frontend.response.BaseResponse;

public class AccountCommands extends BaseResponse implements Serializable {

    /**
     * Boxed Boolean, so a key missing from the JSON leaves null rather than false; unbox only
     * after a null check. The same holds for forceToUpdateCreditCard.
     */
    private Boolean askToChangePassword;

    private Boolean forceToUpdateCreditCard;




    @JsonCreator
    public AccountCommands(@JsonProperty("uuid") String uuid,
                   @JsonProperty("ask_to_change_password") Boolean askToChangePassword,
                   @JsonProperty("force_to_update_credit_card") Boolean forceToUpdateCreditCard) {
        super(uuid);
        this.askToChangePassword = askToChangePassword;
        this.forceToUpdateCreditCard = forceToUpdateCreditCard;

    }

    @JsonProperty("ask_to_change_password")
    public Boolean getAskToChangePassword() {
        return askToChangePassword;
    }

    @JsonProperty("force_to_update_credit_card")
    public Boolean getForceToUpdateCreditCard() {
        return forceToUpdateCreditCard;
    }


}
