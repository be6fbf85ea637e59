/*
 * Defines the credits_item_purchase_confirmation_click event, recording which credit option row
 * the user confirmed or cancelled.
 */
package via.rider.analytics.payment

import via.rider.analytics.AnalyticsEvent

internal class CreditsItemPurchaseConfirmationClickEvent(
    source: String,
    itemRowIndex: Int,
    creditPurchaseOptionId: Int,
    purchaseConfirmationResult: PurchaseConfirmationResult
) : AnalyticsEvent() {
    init {
        putParam("source", source)
        // Integers are sent as decimal strings, e.g. row index 3 becomes "3".
        putParam("item_row_index", itemRowIndex.toString())
        putParam("credit_purchase_option_id", creditPurchaseOptionId.toString())
        putParam("result", purchaseConfirmationResult.name)
    }

    override val name: String
        get() = "credits_item_purchase_confirmation_click"
}
