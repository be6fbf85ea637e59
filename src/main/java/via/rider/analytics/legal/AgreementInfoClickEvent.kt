/*
 * Defines the agreement_info_click event, typed as mParticle Other, with params filled once from
 * AgreementInfoAttributes.
 */
package via.rider.analytics.legal

import com.mparticle.MParticle
import via.rider.analytics.AnalyticsEvent
import via.rider.analytics.screen.ScreenName
import via.rider.frontend.agreements.AgreementDetailsUiData

class AgreementInfoClickEvent(fromScreen: ScreenName, data: AgreementDetailsUiData) :
    AnalyticsEvent() {

    override val eventType: String
        get() = MParticle.EventType.Other.toString()

    override val name: String
        get() = "agreement_info_click"

    init {
        // Copies all entries; without agreement details only the screen is added.
        params.putAll(AgreementInfoAttributes(fromScreen, data))
    }
}
