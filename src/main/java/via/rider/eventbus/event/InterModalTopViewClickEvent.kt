/*
 * Data class event wrapping non-null InterModalData, so equality compares that data.
 */
package via.rider.eventbus.event

import via.rider.frontend.intermodal.InterModalData

data class InterModalTopViewClickEvent(val interModalData: InterModalData)
