/*
 * Records analytics events for a 3DS verification flow from values the caller sets beforehand.
 * Setters write into a ThreeDsState owned by this listener alone. The track methods read that
 * state and log one of three custom events: security_3ds_request, security_3ds_impression or
 * security_3ds_response. Each event carries the provider name, request reason, transaction id,
 * amount and payment session id. The response event also adds the result and whether 3DS was
 * needed. Provider and request reason must be set before any track call, because their toString
 * and toValue are called; the other values may be null.
 */
package via.rider.model.payments;

import com.mparticle.MParticle;

import java.util.HashMap;
import java.util.Map;

import via.rider.frontend.payment3.PaymentAction;
import via.rider.infra.analytics.AnalyticsLogger;

public class ThreeDsListener{

    /**
     * Each listener has its own state, so values set for one flow do not appear in another
     * listener's events.
     */
    private final ThreeDsState state = new ThreeDsState();

    public ThreeDsListener() {
    }

    public void setNeed3ds(boolean need3ds) {
        state.setNeed3ds(need3ds);
    }

    public void setPaymentSessionId(String paymentSessionId) {
        state.setPaymentSessionId(paymentSessionId);
    }

    public void setTransactionId(String transactionId) {
        state.setTransactionId(transactionId);
    }

    public void setRequestReason(PaymentAction requestReason) {
        state.setRequestReason(requestReason);
    }

    public void trackRequest() {
        // Sends whatever the state holds at this moment; setters called afterward do not change an
        // event already logged.
        sendRequestEvent(state.getProvider(), state.getRequestReason(), state.getTransactionId(), state.getAmount(), state.getPaymentSessionId());
    }

    public void setAmount(String amount) {
        state.setAmount(amount);
    }

    public void setProvider(via.rider.frontend.payment2.PaymentProvider provider) {
        state.setProvider(provider);
    }

    /**
     * Success is judged only by throwable being null. For example, a null throwable with need3ds
     * true yields result "success" and need_3ds "Yes".
     */
    public void trackResponse(String errorKey, Throwable throwable) {
        sendResponseEvent(throwable == null, state.isNeed3ds(),
                state.getProvider(), state.getRequestReason(), state.getTransactionId(),
                state.getAmount(), state.getPaymentSessionId());
    }

    private void sendRequestEvent(via.rider.frontend.payment2.PaymentProvider providerName, PaymentAction reasonRequest,
                                  String transactionId, String amount, String sessionId) {

        final via.rider.frontend.payment2.PaymentProvider eventProvider = providerName;
        final PaymentAction eventAction = reasonRequest;
        final String eventTransactionId = transactionId;
        final String eventAmount = amount;
        final String eventPaymentSessionId = sessionId;

        // Double-brace initialization: an anonymous HashMap subclass whose initializer block fills
        // the five keys from the final locals above.
        HashMap<String, String> values = new HashMap<String, String>() {
            {
                put("provider_name", eventProvider.toString());
                put("request_reason", eventAction.toValue());
                put("transaction_id", eventTransactionId);
                put("amount", eventAmount);
                put("payment_session_id", eventPaymentSessionId);
            }
        };
        AnalyticsLogger.logCustomProperty("security_3ds_request",
                MParticle.EventType.Transaction, values);
    }

    public void trackImpression() {
        // Uses the same five fields as the request event but logs them under a separate event
        // name.
        sendImpressionEvent(state.getProvider(), state.getRequestReason(), state.getTransactionId(), state.getAmount(), state.getPaymentSessionId());
    }

    private void sendImpressionEvent(via.rider.frontend.payment2.PaymentProvider providerName, PaymentAction reasonRequest,
                                  String transactionId, String amount, String sessionId) {

        final via.rider.frontend.payment2.PaymentProvider eventProvider = providerName;
        final PaymentAction eventAction = reasonRequest;
        final String eventTransactionId = transactionId;
        final String eventAmount = amount;
        final String eventPaymentSessionId = sessionId;

        HashMap<String, String> values = new HashMap<String, String>() {
            {
                put("provider_name", eventProvider.toString());
                put("request_reason", eventAction.toValue());
                put("transaction_id", eventTransactionId);
                put("amount", eventAmount);
                put("payment_session_id", eventPaymentSessionId);
            }
        };
        AnalyticsLogger.logCustomProperty("security_3ds_impression",
                MParticle.EventType.Transaction, values);
    }

    private void sendResponseEvent(boolean success, boolean need3ds, via.rider.frontend.payment2.PaymentProvider providerName,
                                   PaymentAction reasonRequest, String transactionId, String amount, String sessionId) {

        Map<String, String> values = new HashMap<>();
        // The result is the lowercase word for the outcome, and need_3ds is "Yes" or "No".
        values.put("result", success ? "success".toLowerCase() : "fail".toLowerCase());
        values.put("need_3ds", need3ds ? "Yes" : "No");
        values.put("provider_name", providerName.toString());
        values.put("request_reason", reasonRequest.toValue());
        values.put("transaction_id", transactionId);
        values.put("amount", amount);
        values.put("payment_session_id", sessionId);
        AnalyticsLogger.logCustomProperty("security_3ds_response",
                MParticle.EventType.Transaction, values);
    }
}
