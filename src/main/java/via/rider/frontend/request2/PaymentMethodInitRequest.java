/*
 * Carries a payment method id and a new payment-method object for initialisation. They travel
 * beside the CommonRequest session, city and client context.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.payment2.PaymentMethodInit;

public class PaymentMethodInitRequest extends CommonRequest {

  /**
   * Both fields are final and set only by the constructor. The id is a Long, so unlike the
   * primitive ride id in RideIdRequest2 it can be null.
   */
  private final Long mPaymentMethodId;
  private final PaymentMethodInit mPaymentMethodForInit;

  @JsonCreator
  public PaymentMethodInitRequest(@JsonProperty("whos_asking") AuthSession whosAsking,
                                  @JsonProperty("city_id") Long cityId,
                                  @JsonProperty("client_details") ClientContext clientDetails,
                                  @JsonProperty("payment_method_id") Long paymentMethodId,
                                  @JsonProperty("new_payment_method") PaymentMethodInit paymentMethodForInit) {
    super(whosAsking, cityId, clientDetails);
    mPaymentMethodId = paymentMethodId;
    mPaymentMethodForInit = paymentMethodForInit;
  }

  /**
   * This getter is read from and written to the key new_payment_method, which differs from its
   * name.
   */
  @JsonProperty("new_payment_method")
  public PaymentMethodInit getPaymentMethodForInit() {
    return mPaymentMethodForInit;
  }

  @JsonProperty("payment_method_id")
  public Long getPaymentMethodId() {
    return mPaymentMethodId;
  }
}
