/*
 * Defines the credits_list_impression event; the source param is added only when a source is
 * given.
 */
package via.rider.analytics.payment

import via.rider.analytics.AnalyticsEvent

internal class CreditsListImpressionEvent(source: String?) : AnalyticsEvent() {
    init {
        source?.let { putParam("source", it) }
    }

    override val name: String
        get() = "credits_list_impression"
}
