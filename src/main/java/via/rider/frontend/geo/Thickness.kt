/*
 * Carries a line width read from the google_maps_android JSON key.
 */
package via.rider.frontend.geo

import com.fasterxml.jackson.annotation.JsonProperty

data class Thickness(
    @JsonProperty("google_maps_android") val googleMaps: Int?,
)
