/*
 * Holds sign-up and login switches and an optional blocking announcement read from JSON. Jackson
 * fills the object through the constructor and writes it back through the annotated getters, which
 * use the same keys as the fields. The NON_NULL rule only matters for the announcement: the three
 * primitive booleans are never null, so they are written every time and default to false when
 * their keys are missing. Only automaticCustomLogin is declared final, though no method in the
 * class reassigns any field.
 */
package via.rider.frontend.agreements;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.account.AnnouncementHolder;

public class SignUpConfig {

    @JsonProperty("disable_via_login")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    private  boolean disableViaLogin;


    @JsonProperty("disable_via_signup")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    private  boolean disableViaSignUp;


    /**
     * Null when the announcement key is absent, and then left out of serialized output by the
     * NON_NULL rule.
     */
    @JsonProperty("block_signup_announcement")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    private AnnouncementHolder blockSignUpAnnoncement;


    @JsonProperty("automatic_custom_login")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    private final boolean automaticCustomLogin;


    /**
     * The parameter names mirror the JSON keys in snake_case, but Jackson binds by the annotation
     * values, not by the parameter names.
     */
    @JsonCreator
    public SignUpConfig(@JsonProperty("disable_via_login") boolean disable_via_login,
                        @JsonProperty("disable_via_signup") boolean disable_via_signup,
                        @JsonProperty("block_signup_announcement") AnnouncementHolder block_signup_announcement,
                        @JsonProperty("automatic_custom_login") boolean automatic_custom_login) {

        this.disableViaLogin = disable_via_login;
        this.disableViaSignUp = disable_via_signup;
        this.blockSignUpAnnoncement = block_signup_announcement;
        this.automaticCustomLogin = automatic_custom_login;
    }


    @JsonProperty("block_signup_announcement")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public AnnouncementHolder getBlockSignUpAnnouncement() {
        return blockSignUpAnnoncement;
    }



    @JsonProperty("automatic_custom_login")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public boolean isAutomaticCustomLogin() {
        return automaticCustomLogin;
    }


    @JsonProperty("disable_via_login")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public boolean isDisableViaLogin() {
        return disableViaLogin;
    }

    @JsonProperty("disable_via_signup")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public boolean isDisableViaSignUp() {
        return disableViaSignUp;
    }
}
