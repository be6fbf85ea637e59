/*
 * Kinds of account that an AuthSession can belong to.
 */
package via.rider.frontend.identity;

public enum AccountType {
    RIDER, DRIVER, INTERNAL, CRM, SCHEDULER, INTERNAL_SERVER, LAMBDA
}
