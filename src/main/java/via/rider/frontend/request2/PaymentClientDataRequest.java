/*
 * Sends a payment provider's client-side data together with the payment action, purchase id,
 * amount and method type. These travel on top of the CommonRequest session, city and client
 * context. The constructor stores each value as given, and each getter exposes its value under the
 * JSON key written on the matching parameter. toString lists only these six payment fields.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.payment2.PaymentMethodType;
import via.rider.frontend.payment2.PaymentProvider;
import via.rider.frontend.payment2.PaymentProviderClientData;
import via.rider.frontend.payment3.PaymentAction;

public class PaymentClientDataRequest extends CommonRequest {

  /**
   * All six fields are set once in the constructor and have no setters, so nothing in this class
   * changes them later.
   */
  private PaymentProvider mPaymentProvider;
  private PaymentProviderClientData mProviderClientData;
  private PaymentAction mPaymentAction;
  private String mPurchaseId;
  /**
   * The amount is kept as a String, so whatever format the caller uses passes through untouched.
   */
  private String mAmount;
  private PaymentMethodType mPaymentMethodType;

  public PaymentClientDataRequest(
          @JsonProperty("whos_asking") AuthSession whosAsking,
          @JsonProperty("city_id") Long cityId,
          @JsonProperty("client_details") ClientContext clientDetails,
          @JsonProperty("payment_provider") PaymentProvider paymentProvider,
          @JsonProperty("client_data") PaymentProviderClientData providerClientData,
          @JsonProperty("payment_action") PaymentAction paymentAction,
          @JsonProperty("purchase_id") String purchaseId,
          @JsonProperty("amount") String amount,
          @JsonProperty("payment_method_type") PaymentMethodType paymentMethodType
          ) {
    super(whosAsking, cityId, clientDetails);
    mPaymentProvider = paymentProvider;
    mProviderClientData = providerClientData;
    mPaymentAction = paymentAction;
    mPurchaseId = purchaseId;
    mAmount = amount;
    mPaymentMethodType = paymentMethodType;
  }

  @JsonProperty("amount")
  public String getAmount() {
    return mAmount;
  }

  @JsonProperty("payment_action")
  public PaymentAction getPaymentAction() {
    return mPaymentAction;
  }

  @JsonProperty("payment_method_type")
  public PaymentMethodType getPaymentMethodType() {
    return mPaymentMethodType;
  }

  @JsonProperty("payment_provider")
  public PaymentProvider getPaymentProvider() {
    return mPaymentProvider;
  }

  @JsonProperty("client_data")
  public PaymentProviderClientData getProviderClientData() {
    return mProviderClientData;
  }

  @JsonProperty("purchase_id")
  public String getPurchaseId() {
    return mPurchaseId;
  }

  /**
   * The session, city and client context held by the superclasses are left out. The purchase id
   * and the amount are wrapped in single quotes, so a null shows as 'null'.
   */
  @Override
  public String toString() {
    return "PaymentClientDataReq{" +
            "mPaymentProvider=" + mPaymentProvider +
            ", mProviderClientData=" + mProviderClientData +
            ", mPaymentAction=" + mPaymentAction +
            ", mPurchaseId='" + mPurchaseId + '\'' +
            ", mAmount='" + mAmount + '\'' +
            ", mPaymentMethodType=" + mPaymentMethodType +
            '}';
  }
}
