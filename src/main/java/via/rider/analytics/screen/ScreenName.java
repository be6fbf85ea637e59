/*
 * Screens an event can name as its origin, each mapped to the snake-case value that is sent;
 * WebPaymentsActivity falls back to Billing.
 */
package via.rider.analytics.screen;

public enum ScreenName {
    Account("account"),
    Billing("billing"),
    NotAvailable("not_available"),
    Proposal("proposal"),
    RideCredit("ride_credit"),
    SignUp("sign_up"),
    SupportCenter("support_center"),
    ViaPassActive("via_pass_active");

    private final String value;

    ScreenName(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
