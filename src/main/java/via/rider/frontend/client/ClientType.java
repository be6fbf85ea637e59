/*
 * Kinds of client. By default Jackson reads and writes the constant names such as RIDER as they
 * are.
 */
package via.rider.frontend.client;

public enum ClientType {
    RIDER,
    DRIVER,
    INTERNAL
}
