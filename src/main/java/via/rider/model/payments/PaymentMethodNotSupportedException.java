/*
 * Unchecked exception with no message or fields of its own.
 */
package via.rider.model.payments;

public class PaymentMethodNotSupportedException extends RuntimeException {
}
