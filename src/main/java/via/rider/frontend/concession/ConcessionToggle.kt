/*
 * JSON-mapped toggle, where canShowOnMap needs showOnMap exactly true and a non-null concessionId,
 * so a null flag counts as false.
 */
package via.rider.frontend.concession

import com.fasterxml.jackson.annotation.JsonProperty

data class ConcessionToggle(
    @JsonProperty("show_on_map")
    val showOnMap: Boolean?,
    @JsonProperty("concession_id")
    val concessionId: Int?
) {
    fun canShowOnMap() = showOnMap == true && concessionId != null
}
