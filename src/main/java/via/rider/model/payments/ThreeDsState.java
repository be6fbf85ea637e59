/*
 * Plain mutable holder of the values ThreeDsListener reports with each 3DS analytics event:
 * whether 3DS is needed, session and transaction ids, amount as a string, provider and request
 * reason. Nothing is validated, so unset object fields stay null and need3ds defaults to false.
 */
package via.rider.model.payments;

import via.rider.frontend.payment3.PaymentAction;

public class ThreeDsState {
    private boolean need3ds;
    private String paymentSessionId;
    private String transactionId;
    private String amount;
    private via.rider.frontend.payment2.PaymentProvider paymentProvider;
    /**
     * Read and written under the name request reason through getRequestReason and
     * setRequestReason.
     */
    private PaymentAction paymentAction;

    public void setNeed3ds(boolean need3ds) {
        this.need3ds = need3ds;
    }

    public PaymentAction getRequestReason() {
        return paymentAction;
    }

    public via.rider.frontend.payment2.PaymentProvider getProvider() {
        return paymentProvider;
    }

    public String getPaymentSessionId() {
        return paymentSessionId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public boolean isNeed3ds() {
        return need3ds;
    }

    public String getAmount() {
        return amount;
    }

    public void setPaymentSessionId(String paymentSessionId) {
        this.paymentSessionId = paymentSessionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setProvider(via.rider.frontend.payment2.PaymentProvider provider) {
        this.paymentProvider = provider;
    }

    public void setRequestReason(PaymentAction action) {
        this.paymentAction = action;
    }
}
