/*
 * Builds a two-entry attribute map naming the source screen and the missing agreement types
 * string.
 */
package via.rider.analytics.legal

import via.rider.analytics.screen.ScreenName

class AgreementMissingAttributes(fromScreen: ScreenName, missingAgreements: String) :
    HashMap<String, String>() {
    init {
        this["access_from_screen"] = fromScreen.value
        this["missing_agreement_types"] = missingAgreements
    }
}
