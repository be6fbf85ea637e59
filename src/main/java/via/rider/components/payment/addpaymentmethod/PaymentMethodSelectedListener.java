/*
 * Callback for a chosen payment method and whether its expandable form is open.
 */
package via.rider.components.payment.addpaymentmethod;

import androidx.annotation.NonNull;

import via.rider.frontend.payment2.PaymentMethodConfig;

public interface PaymentMethodSelectedListener
{
    void onPaymentMethodSelected(@NonNull PaymentMethodConfig selectedPm, boolean isExpended);
}
