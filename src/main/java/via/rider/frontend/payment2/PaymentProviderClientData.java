/*
 * Holds client-side data from a payment provider. Jackson builds it from the "email", "token" and
 * "redirect_url" keys through the annotated constructor, and the getters write the same keys back
 * out. No value is checked, so any key missing from the JSON leaves its getter returning null.
 */
package via.rider.frontend.payment2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class PaymentProviderClientData {

  private final String mEmail;
  /**
   * Mapped to the JSON key "token" in both directions, not to a key named after the field.
   */
  private final String mSdkToken;
  private final String mRedirectUrl;

  @JsonCreator
  public PaymentProviderClientData(@JsonProperty("email") String email,
      @JsonProperty("token") String SDKToken,
      @JsonProperty("redirect_url") String redirectUrl) {
    mEmail = email;
    mSdkToken = SDKToken;
    mRedirectUrl = redirectUrl;
  }

  @JsonProperty("email")
  public String getEmail() {
    return mEmail;
  }

  @JsonProperty("redirect_url")
  public String getRedirectUrl() {
    return mRedirectUrl;
  }

  @JsonProperty("token")
  public String getSdkToken() {
    return mSdkToken;
  }

  @Override
  public String toString() {
    return "PaymentProviderClientData{" +
        "mEmail='" + mEmail + '\'' +
        ", mSdkToken='" + mSdkToken + '\'' +
        ", mRedirectUrl='" + mRedirectUrl + '\'' +
        '}';
  }
}
