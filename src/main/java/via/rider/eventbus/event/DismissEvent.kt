/*
 * Event with no fields, so posting it is the whole message.
 */
package via.rider.eventbus.event

class DismissEvent
