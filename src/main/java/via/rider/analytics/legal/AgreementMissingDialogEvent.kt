/*
 * Defines the agreement_missing_dialog_impression event, typed as mParticle Other.
 */
package via.rider.analytics.legal

import com.mparticle.MParticle
import via.rider.analytics.AnalyticsEvent
import via.rider.analytics.screen.ScreenName

class AgreementMissingDialogEvent(fromScreen: ScreenName, missingAgreements: String) :
    AnalyticsEvent() {

    override val eventType: String
        get() = MParticle.EventType.Other.toString()

    override val name: String
        get() = "agreement_missing_dialog_impression"

    init {
        // Params come from AgreementMissingAttributes, so the event always carries
        // access_from_screen and missing_agreement_types.
        params.putAll(AgreementMissingAttributes(fromScreen, missingAgreements))
    }
}
