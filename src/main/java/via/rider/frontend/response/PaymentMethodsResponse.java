/*
 * Carries two lists about payment methods: the method types under "available_payment_methods" and
 * their configuration objects under "available_payment_methods_details". Jackson builds the object
 * through the creator, and the getters return the lists as stored.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.payment2.PaymentMethodConfig;
import via.rider.frontend.payment2.PaymentMethodType;
import via.rider.infra.frontend.response.BaseResponse;

public class PaymentMethodsResponse extends BaseResponse {
    /**
     * Stays null when the key is missing from the JSON; nothing here substitutes an empty list, so
     * callers must check before iterating.
     */
    private List<PaymentMethodType> mAvailablePaymentMethods;
    private List<PaymentMethodConfig> mAvailablePaymentMethodsDetails;

    @JsonCreator
    public PaymentMethodsResponse(@JsonProperty("uuid") String uuid,
                                  @JsonProperty("available_payment_methods") List<PaymentMethodType> availablePaymentMethods,
                                  @JsonProperty("available_payment_methods_details") List<PaymentMethodConfig> availablePaymentMethodsDetails) {
        super(uuid);
        mAvailablePaymentMethods = availablePaymentMethods;
        mAvailablePaymentMethodsDetails = availablePaymentMethodsDetails;
    }

    @JsonProperty("available_payment_methods")
    public List<PaymentMethodType> getAvailablePaymentMethods() {
        return mAvailablePaymentMethods;
    }

    @JsonProperty("available_payment_methods_details")
    public List<PaymentMethodConfig> getAvailablePaymentMethodsDetails() {
        return mAvailablePaymentMethodsDetails;
    }
}
