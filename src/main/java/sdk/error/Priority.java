/*
 * Defines three priority levels, declared in ascending order: LOW, MEDIUM, HIGH.
 */
package sdk.error;

public enum Priority {
    LOW,
    MEDIUM,
    HIGH
}
