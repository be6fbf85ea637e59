/*
 * Notified with the payment event of the item that was clicked.
 */
package via.rider.listeners;

import via.rider.frontend.payment.PaymentEvent;

public interface ItemClickListener {
    void onItemClicked(PaymentEvent paymentEvent);
}
