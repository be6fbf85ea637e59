/*
 * Event with no fields, so its type alone is the signal.
 */
package via.rider.eventbus.event

class ClearSelectionEvent
