/*
 * Builds a string map of agreement-info attributes: the source screen plus, when present,
 * agreement details.
 */
package via.rider.analytics.legal

import via.rider.analytics.screen.ScreenName
import via.rider.frontend.agreements.AgreementDetailsUiData

class AgreementInfoAttributes(fromScreen: ScreenName, data: AgreementDetailsUiData) :
    HashMap<String, String?>() {
    init {
        this["access_from_screen"] = fromScreen.value
        // With null agreementDetails, the map holds only access_from_screen.
        data.agreementDetails?.let {
            this["agreement_type"] = it.id
            this["agreement_url"] = it.url
        }
    }
}
