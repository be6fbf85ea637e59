/*
 * Holds a map polyline's drawing style, read by Jackson from the thickness, pattern, color and
 * zoom_level JSON keys; any field is null when its key is absent.
 */
package via.rider.frontend.geo

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

data class PolylineStyle @JsonCreator constructor (@JsonProperty("thickness") val thickness: Thickness?,
                                                   @JsonProperty("pattern") val pattern: String?,
                                                   @JsonProperty("color") val color: String?,
                                                   @JsonProperty("zoom_level") val zoomLevel: Int?){
    /**
     * Pattern stays a raw String above and is never converted to this enum here.
     */
    public enum class  PatternType {
        SOLID, DOT
    }
}
