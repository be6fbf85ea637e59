/*
 * Holds the common background settings and the splash and onboarding templates as final fields.
 * Jackson builds it through the annotated constructor from the "common", "splash" and "onboarding"
 * JSON keys. The getters carry the same keys, so output uses the names input expects.
 */
package via.rider.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class AppConfigs implements Serializable {

  public enum BackgroundType {
    GRADIENT,
    SOLID_COLOR,
    TWO_SOLID_COLORS,
    IMAGE
  }

  private final BackgroundConfig commonConfigs;
  private final SplashTemplate splashConfigs;
  private final OnboardingTemplate onboardingConfigs;


  /**
   * A key missing from the JSON reaches this constructor as null by Jackson's default, so each
   * getter may return null.
   */
  @JsonCreator
  public AppConfigs(
          @JsonProperty("common") BackgroundConfig commonConfigs,
          @JsonProperty("splash") SplashTemplate splashConfigs,
          @JsonProperty("onboarding") OnboardingTemplate onboardingConfigs) {
    this.commonConfigs = commonConfigs;
    this.splashConfigs = splashConfigs;
    this.onboardingConfigs = onboardingConfigs;
  }


  @JsonProperty("common")
  public BackgroundConfig getCommonConfigs() {
    return commonConfigs;
  }

  @JsonProperty("onboarding")
  public OnboardingTemplate getOnboardingConfigs() {
    return onboardingConfigs;
  }

  @JsonProperty("splash")
  public SplashTemplate getSplashConfigs() {
    return splashConfigs;
  }
}
