package via.rider.eventbus.event

/**
 * Event with no fields, so receivers act on its type alone.
 */
class RefreshRequestEvent
