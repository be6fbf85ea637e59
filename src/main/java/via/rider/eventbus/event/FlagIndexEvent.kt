/*
 * Event with an enabled flag and an index, defaulting to false and -1.
 */
package via.rider.eventbus.event

class FlagIndexEvent (val enabled: Boolean = false, val index: Int = -1)
