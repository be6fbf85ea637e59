/*
 * Event carrying an enabled flag that defaults to false when omitted.
 */
package via.rider.eventbus.event

class EnabledEvent2 (val enabled: Boolean = false)
