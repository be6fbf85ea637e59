/*
 * Lists the kinds of payment history events: ride-related events, manual payment, refunds, credit
 * purchase and revocation, referral, bonus, compensation and subscription events.
 */
package via.rider.frontend.payment;

import java.io.Serializable;

public enum PaymentEventType implements Serializable {
    RIDE,
    RIDE_CANCEL,
    RIDE_NO_SHOW,
    RIDE_PASSENGER_COUNT_CHANGE,
    MANUAL_PAYMENT,
    REFUND,
    CREDIT_PURCHASE,
    REFUND_CREDIT,
    REVOKE,
    REFERRAL,
    BONUS,
    COMPENSATION,
    SUBSCRIPTION_PURCHASE,
    SUBSCRIPTION_REFUND
}
