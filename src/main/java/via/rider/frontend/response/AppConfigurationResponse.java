/*
 * Holds the app configuration payload that Jackson builds from one JSON object. The @JsonCreator
 * constructor takes one argument per top-level key, passes uuid on to BaseResponse and stores each
 * of the other arguments in a final field. Each getter carries the same key as its constructor
 * parameter, so the object reads and writes the same JSON names. Nothing is computed or checked
 * here, and under Jackson's default settings an absent key leaves its reference null.
 */
package via.rider.frontend.response;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

import via.rider.frontend.agreements.AgreementsConfigurations;
import via.rider.frontend.agreements.AppConfig;
import via.rider.frontend.agreements.LinksConfig;
import via.rider.frontend.agreements.LoginConfig;
import via.rider.frontend.agreements.PhoneVerificationConfig;
import via.rider.frontend.agreements.SignUpConfig;
import via.rider.frontend.agreements.SignUpFormConfig;
import via.rider.frontend.menu.MenuMetadata;
import via.rider.infra.frontend.response.BaseResponse;

/**
 * This is the application configuration response object
 */

public class AppConfigurationResponse extends BaseResponse {

    private final LinksConfig links;
    /**
     * Holds one LoginConfig for each string key of the integrations JSON object, and is null when
     * that key is absent.
     */
    private final Map<String, LoginConfig> mIntegrations;
    private final AppConfig mConfigurations;
    private final MenuMetadata menuMetadata;
    /**
     * The login_configurations key yields a SignUpConfig here, while signup_configurations below
     * yields a SignUpFormConfig.
     */
    private final SignUpConfig loginConfigurations;
    /**
     * A primitive, so under Jackson's default settings a reply without show_next_rides leaves this
     * false, not null.
     */
    private final boolean showNextRides;
    private final SignUpFormConfig signUpConfigurations;
    private final AgreementsConfigurations agreementsConfigurations;
    private final PhoneVerificationConfig phoneVerificationConfigurations;

    @JsonCreator
    public AppConfigurationResponse(@JsonProperty("uuid") String uuid,
                                    @JsonProperty("links") LinksConfig links,
                                    @JsonProperty("integrations") Map<String, LoginConfig> integrations,
                                    @JsonProperty("app_configurations") AppConfig configurations,
                                    @JsonProperty("menu_metadata") MenuMetadata menuMetadata,
                                    @JsonProperty("login_configurations") SignUpConfig loginConfigurations,
                                    @JsonProperty("show_next_rides") boolean showNextRides,
                                    @JsonProperty("signup_configurations") SignUpFormConfig signUpConfigurations,
                                    @JsonProperty("agreements_configuration") AgreementsConfigurations agreementsConfigurations,
                                    @JsonProperty("phone_verification_configuration") PhoneVerificationConfig phoneVerificationConfigurations) {
        super(uuid);
        this.links = links;
        this.mIntegrations = integrations;
        this.mConfigurations = configurations;
        this.menuMetadata = menuMetadata;
        this.loginConfigurations = loginConfigurations;
        this.showNextRides = showNextRides;
        this.signUpConfigurations = signUpConfigurations;
        this.agreementsConfigurations = agreementsConfigurations;
        this.phoneVerificationConfigurations = phoneVerificationConfigurations;
    }

    @JsonProperty("show_next_rides")
    public boolean canShowNextRides() {
        return showNextRides;
    }

    @JsonProperty("agreements_configuration")
    public AgreementsConfigurations getAgreementsConfigurations() {
        return agreementsConfigurations;
    }

    /**
     * Returns the AppConfig read from app_configurations, which is an AppConfig object and not a
     * Map.
     */
    @JsonProperty("app_configurations")
    public AppConfig getAppConfigurationMap() {
        return mConfigurations;
    }

    @JsonProperty("integrations")
    @Nullable
    public Map<String, LoginConfig> getIntegrations() {
        return mIntegrations;
    }

    @JsonProperty("links")
    public LinksConfig getLinks() {
        return links;
    }

    @JsonProperty("login_configurations")
    public SignUpConfig getLoginConfigurations() {
        return loginConfigurations;
    }

    @JsonProperty("menu_metadata")
    public MenuMetadata getMenuMetadata() {
        return menuMetadata;
    }

    @JsonProperty("phone_verification_configuration")
    public PhoneVerificationConfig getPhoneVerificationConfigurations() {
        return phoneVerificationConfigurations;
    }

    @JsonProperty("signup_configurations")
    public SignUpFormConfig getSignUpConfigurations() {
        return signUpConfigurations;
    }
}
