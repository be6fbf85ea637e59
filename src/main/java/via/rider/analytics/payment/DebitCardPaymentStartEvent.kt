/*
 * Defines the debit_card_payment_start event, recording the action, transaction id, flow type,
 * provider and amount.
 */
package via.rider.analytics.payment

import via.rider.analytics.AnalyticsEvent

class DebitCardPaymentStartEvent(
    action: String?,
    purchaseId: String,
    isWeb: Boolean,
    providerName: String?,
    amount: String?
) : AnalyticsEvent() {

    override val name: String
        get() = "debit_card_payment_start"

    init {
        putParam("action", action)
        putParam("transaction_id", purchaseId)
        // flow_type is always set: "web" when isWeb is true, otherwise "native".
        if (isWeb) putParam("flow_type", "web") else putParam("flow_type", "native")
        putParam("provider_name", providerName)
        putParam("amount", amount)
    }
}
