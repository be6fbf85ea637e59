package via.rider.eventbus.event

/**
 * Event carrying a nullable label and a nullable enabled flag together.
 */
class LabelFlagEvent (val label: String?, val enabledFlag: Boolean?)
