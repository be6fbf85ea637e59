/*
 * Holds sign-up form settings read from JSON: a sign-up type string, two lists of HiddenField keys
 * under hidden_account_fields and hidden_edit_account_fields, and a flag for username-and-password
 * login. Values are set only by the constructor and exposed by getters mapped to the same JSON
 * keys, so a round trip keeps the names. The string and lists are null when their keys are absent
 * and are then left out when serialized. The boolean defaults to false and is always written.
 */
package via.rider.frontend.agreements;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class SignUpFormConfig {

    @JsonProperty("signup_type")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    private String signUpType;

    @JsonProperty("hidden_account_fields")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    private List<HiddenField> hiddenAccountFields;

    /**
     * Has no NON_NULL rule, and as a primitive it is written on every serialization.
     */
    @JsonProperty("enable_login_by_username_and_password")
    private final boolean enableLoginByUsername;


    @JsonProperty("hidden_edit_account_fields")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    private List<HiddenField> hiddenEditAccountFields;


    /**
     * Jackson binds each argument by key, so the edit-fields list arriving third while its field
     * is declared last does not matter.
     */
    @JsonCreator
    public SignUpFormConfig(@JsonProperty("signup_type") String signUpType,
                            @JsonProperty("hidden_account_fields") List<HiddenField> hiddenAccountFields,
                            @JsonProperty("hidden_edit_account_fields") List<HiddenField> hiddenEditAccountFields,
                            @JsonProperty("enable_login_by_username_and_password") boolean enableLoginByUsername) {

        this.signUpType = signUpType;
        this.hiddenAccountFields = hiddenAccountFields;
        this.enableLoginByUsername = enableLoginByUsername;
        this.hiddenEditAccountFields = hiddenEditAccountFields;
    }

    @JsonProperty("hidden_account_fields")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public List<HiddenField> getHiddenAccountFields() {
        return hiddenAccountFields;

    }

    @JsonProperty("hidden_edit_account_fields")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public List<HiddenField> getHiddenEditAccountFields() {
        return hiddenEditAccountFields;
    }


    @JsonProperty("signup_type")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public String getSignUpType() {
        return signUpType;
    }

    @JsonProperty("enable_login_by_username_and_password")
    public boolean isEnableLoginByUsername() {
        return enableLoginByUsername;
    }
}
