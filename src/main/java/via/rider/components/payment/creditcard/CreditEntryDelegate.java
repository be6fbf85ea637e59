/*
 * Callbacks a field uses to move focus when it empties or backspaces.
 */
package via.rider.components.payment.creditcard;

public interface CreditEntryDelegate {

    void onDeleteOnEmpty(CreditEntryEditText entryFieldText);

    void onFieldEmptied(CreditEntryEditText entryFieldText);
}
