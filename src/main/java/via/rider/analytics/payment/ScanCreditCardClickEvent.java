/*
 * Reports a tap on the scan credit card control. The event carries no params.
 */
package via.rider.analytics.payment;

import via.rider.analytics.AnalyticsEvent;

public class ScanCreditCardClickEvent extends AnalyticsEvent {

    public ScanCreditCardClickEvent() {
    }

    @Override
    public String getName() {
        return "scan_credit_card_click";
    }
}
