/*
 * Event pairing new and original plus-one type lists, either possibly null.
 */
package via.rider.eventbus.event

import via.rider.frontend.account.PlusOneType

data class ConfirmChangePlusOneTypeEvent (val newPlusOneTypes: List<PlusOneType>?, val originalPlusOneTypes: List<PlusOneType>?)
