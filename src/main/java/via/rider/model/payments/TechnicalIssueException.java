/*
 * Unchecked exception type carrying no message or fields of its own.
 */
package via.rider.model.payments;

public class TechnicalIssueException extends RuntimeException {
}
