/*
 * Holds the main and secondary headers read from the legs_headers object of InterModalData; either
 * may be null.
 */
package via.rider.frontend.intermodal

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty
import via.rider.frontend.callToAction.MultiLegHeader
import java.io.Serializable

data class InterModalLegHeaders @JsonCreator constructor (
    @JsonProperty("main") val main: MultiLegHeader?,
    @JsonProperty("secondary") val secondary: MultiLegHeader?
): Serializable
