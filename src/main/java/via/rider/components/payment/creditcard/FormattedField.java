/*
 * Contract for a card input value: formatted text, completeness, validity.
 */
package via.rider.components.payment.creditcard;

public interface FormattedField {
    boolean isComplete();

    String getFormattedValue();

    boolean isValid();
}
