/*
 * Lists expense code requirement levels; Jackson reads and writes them by constant name.
 */
package via.rider.frontend.assignment;

public enum ExpenseCodeType {
    MANDATORY,
    OPTIONAL
}
