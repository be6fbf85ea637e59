/*
 * Holds one leg of a multi-leg trip as read from JSON, with each snake_case key bound by
 * @JsonProperty to a camelCase property; pickup and dropoff times nest a TimeAndZone pair.
 */
package via.rider.frontend.callToAction

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Every property is nullable and defaults to null, so the JVM class also gets a no-argument
 * constructor and any key absent from the JSON stays null.
 */
data class MultiLeg(
    @JsonProperty("type") val type: String? = null,
    @JsonProperty("pickup_title") val pickupTitle: String? = null,
    @JsonProperty("pickup_time") val pickupTime: TimeAndZone? = null,
    @JsonProperty("dropoff_title") val dropoffTitle: String? = null,
    @JsonProperty("dropoff_time") val dropoffTime: TimeAndZone? = null,
    @JsonProperty("price_str") val priceStr: String? = null,
    @JsonProperty("line_icon_url") val lineIconUrl: String? = null,
    @JsonProperty("line_name") val lineName: String? = null,
    @JsonProperty("line_color") val lineColor: String? = null,
    @JsonProperty("destination_title") val destinationTitle: String? = null,
    @JsonProperty("pickup_description") val pickupDescription: String? = null,
    @JsonProperty("leg_description") val legDescription: String? = null,
    @JsonProperty("final_destination") val finalDestination: String? = null,
    @JsonProperty("service_name") val serviceName: String? = null,
    @JsonProperty("leg_instructions") val legInstructions: String? = null,
    @JsonProperty("leg_sec_instructions") val legSecInstructions: String? = null,
    @JsonProperty("is_current") val isCurrent: Boolean? = null
)
