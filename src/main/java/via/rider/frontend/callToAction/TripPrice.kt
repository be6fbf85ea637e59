/*
 * Holds a trip's label, price and description as nullable JSON-bound strings.
 */
package via.rider.frontend.callToAction

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

data class TripPrice @JsonCreator constructor(
    @JsonProperty("label") val label: String? = null,
    @JsonProperty("price") val price: String? = null,
    @JsonProperty("description") val description: String? = null
) : Serializable
