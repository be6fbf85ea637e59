/*
 * Event bus payload that carries a single enabled flag.
 */
package via.rider.eventbus.event

class BooleanFlagEvent (val enabled: Boolean)
