/*
 * Declares an empty final class that has no fields, methods or behaviour.
 */
package via.rider.components.details;

public final class StatusSwitchMap {

}
