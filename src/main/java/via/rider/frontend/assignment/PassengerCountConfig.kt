/*
 * Holds one nullable flag that Jackson reads from JSON through the annotated constructor.
 */
package via.rider.frontend.assignment

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * JvmName gives Java callers shouldDisablePassengerCountChangeInWFR() instead of a get-prefixed
 * getter; the value is null when the JSON key is absent or null.
 */
class PassengerCountConfig @JsonCreator constructor(
    @param:JsonProperty("disable_passenger_count_change_in_wfr")
    @get:JsonProperty("disable_passenger_count_change_in_wfr")
    @get:JvmName("shouldDisablePassengerCountChangeInWFR")
    val shouldDisablePassengerCountChangeInWFR: Boolean?
) : Serializable
