/*
 * Carries no fields, so posting the instance is the whole message.
 */
package via.rider.eventbus.event;

public class AccessibilityClickEvent {
}
