/*
 * Reports a view of the card details page, sending zip code enforcement and login state each as
 * "Yes" or "No".
 */
package via.rider.analytics.payment;

import via.rider.analytics.AnalyticsEvent;

public class AddPaymentCardPageViewEvent extends AnalyticsEvent {

    public AddPaymentCardPageViewEvent(boolean isZipCodeEnforced, boolean isLoggedIn) {
        getParams().put("zip_code_enforce", (isZipCodeEnforced ? "Yes" : "No"));
        getParams().put("is_logged_in", (isLoggedIn ? "Yes" : "No"));
    }

    @Override
    public String getName() {
        return "addPaymentCardPageView_details";
    }
}
