/*
 * Lists the payment method types a client supports. They are sent with the CommonRequest session,
 * city and client context.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.payment2.PaymentMethodType;

public class SupportedPaymentMethodsRequest extends CommonRequest {

  /**
   * NON_NULL is set on both the field and the getter, so supported_payment_methods is dropped from
   * the output when the list is null. An empty list is still written, as an empty array.
   */
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("supported_payment_methods")
  private List<PaymentMethodType> mSupportedPaymentMethods;

  @JsonCreator
  public SupportedPaymentMethodsRequest(@JsonProperty("whos_asking") AuthSession whosAsking,
                                        @JsonProperty("city_id") Long cityId,
                                        @JsonProperty("client_details") ClientContext clientDetails,
                                        @JsonProperty("supported_payment_methods") List<PaymentMethodType> supportedPaymentMethods) {
    super(whosAsking, cityId, clientDetails);
    // The list is stored as passed, so later changes the caller makes to it show up in the
    // request.
    mSupportedPaymentMethods = supportedPaymentMethods;
  }

  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("supported_payment_methods")
  public List<PaymentMethodType> getSupportedPaymentMethods() {
    return mSupportedPaymentMethods;
  }
}
