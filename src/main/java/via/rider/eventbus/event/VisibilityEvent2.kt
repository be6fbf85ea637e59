package via.rider.eventbus.event

/**
 * Event carrying a visible flag that defaults to true when omitted.
 */
class VisibilityEvent2(val visible: Boolean = true)
