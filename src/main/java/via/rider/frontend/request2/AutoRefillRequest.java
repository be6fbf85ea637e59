/*
 * Carries a rider's auto-refill choice and a payment nonce on top of the credentials, city and
 * client details handled by CommonRequest. Both extra values are set once in the constructor and
 * read back under their JSON names.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.payment2.PaymentNonce;

public class AutoRefillRequest extends CommonRequest {

  /**
   * A boxed Boolean, so the refill flag can be null when the caller passes no choice; nothing in
   * this class reassigns it after construction.
   */
  private Boolean doAutoRefill;
  private final PaymentNonce nonce;

  @JsonCreator
  public AutoRefillRequest(@JsonProperty("whos_asking") AuthSession riderCredentials,
                           @JsonProperty("city_id") Long cityId,
                           @JsonProperty("do_auto_refill") Boolean doAutoRefill,
                           @JsonProperty("client_details") ClientContext clientDetails,
                           @JsonProperty("nonce_details") PaymentNonce nonce) {
    super(riderCredentials, cityId, clientDetails);
    this.doAutoRefill = doAutoRefill;
    this.nonce = nonce;
  }

  @JsonProperty("nonce_details")
  public PaymentNonce getNonce() {
    return this.nonce;
  }

  @JsonProperty("do_auto_refill")
  public Boolean isDoAutoRefill() {
    return this.doAutoRefill;
  }
}
