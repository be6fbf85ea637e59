/*
 * Two final logo display flags, read by Jackson from snake_case JSON keys through the annotated
 * constructor and written back under the same keys by the getters.
 */
package via.rider.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class LogoConfigs implements Serializable {

  private final boolean showLogoNearHamburger;

  private final boolean showLogoShadow;


  /**
   * Primitive parameters mean a key missing from the JSON becomes false by Jackson's default,
   * never null.
   */
  @JsonCreator
  public LogoConfigs(@JsonProperty("show_logo_near_hamburger") boolean showLogoNearHamburger,
                     @JsonProperty("show_logo_shadow") boolean showLogoShadow) {
    this.showLogoNearHamburger = showLogoNearHamburger;
    this.showLogoShadow = showLogoShadow;
  }


  @JsonProperty("show_logo_near_hamburger")
  public boolean showLogoNearHamburger() {
    return showLogoNearHamburger;
  }

  @JsonProperty("show_logo_shadow")
  public boolean showLogoShadow() {
    return showLogoShadow;
  }
}
