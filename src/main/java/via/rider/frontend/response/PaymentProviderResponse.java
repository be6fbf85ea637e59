/*
 * Response naming the payment provider and carrying that provider's session configuration. Jackson
 * reads both through the constructor's JSON properties.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.payment2.PaymentProvider;
import via.rider.frontend.payment2.PaymentSessionConfig;
import via.rider.infra.frontend.response.BaseResponse;

public class PaymentProviderResponse extends BaseResponse {

    private PaymentProvider mPaymentProviderType;
    /**
     * Filled from the generic "result" key, so the JSON name gives no hint that it holds a
     * PaymentSessionConfig.
     */
    private PaymentSessionConfig mPaymentClientDataResult;

    public PaymentProviderResponse(@JsonProperty("uuid") String uuid,
                                   @JsonProperty("payment_provider") PaymentProvider paymentProviderType,
                                   @JsonProperty("result") PaymentSessionConfig paymentClientDataResult) {
        // Only the uuid reaches BaseResponse; both payload fields are stored here and are null
        // when absent.
        super(uuid);
        this.mPaymentProviderType = paymentProviderType;
        this.mPaymentClientDataResult = paymentClientDataResult;
    }

    @JsonProperty("result")
    public PaymentSessionConfig getPaymentClientDataResult() {
        return mPaymentClientDataResult;
    }

    @JsonProperty("payment_provider")
    public PaymentProvider getPaymentProviderType() {
        return mPaymentProviderType;
    }
}
