/*
 * Request body naming a purchase, the payment action to take and the payment method type. Its
 * getters write these under snake_case keys, and the payment action goes out through
 * PaymentAction.toValue as a lower-case name. Unlike the sibling classes, it does not implement
 * Serializable.
 */
package via.rider.frontend.payment3;

import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.payment2.PaymentMethodType;

public class PurchaseRequest {
    private final String purchaseId;
    private final PaymentAction paymentAction;
    private final PaymentMethodType paymentMethodType;

    /**
     * Stores the three values as given. None is checked, so a null action or type is written to
     * JSON as a null value.
     */
    public PurchaseRequest(
            @JsonProperty("purchase_id") String purchaseId,
            @JsonProperty("payment_action") PaymentAction paymentAction,
            @JsonProperty("payment_method_type") PaymentMethodType paymentMethodType) {
        this.purchaseId = purchaseId;
        this.paymentAction = paymentAction;
        this.paymentMethodType = paymentMethodType;
    }

    @JsonProperty("payment_action")
    public PaymentAction getPaymentAction() {
        return paymentAction;
    }

    @JsonProperty("payment_method_type")
    public PaymentMethodType getPaymentMethodType() {
        return paymentMethodType;
    }

    @JsonProperty("purchase_id")
    public String getPurchaseId() {
        return purchaseId;
    }
}
