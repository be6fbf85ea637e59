/*
 * Request body for enabling or disabling a concession, mapped by Jackson with snake_case keys. The
 * common identity fields go to CommonRequest, and the concession fields are kept as read-only
 * properties.
 */
package via.rider.frontend.proposal.concession

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty
import via.rider.frontend.client.ClientContext
import via.rider.frontend.identity.AuthSession
import via.rider.frontend.request2.CommonRequest

class SetConcessionRequest
@JsonCreator
constructor(
    @JsonProperty("whos_asking")
    whosAsking: AuthSession?,
    @JsonProperty("city_id")
    cityId: Long?,
    @JsonProperty("client_details")
    clientDetails: ClientContext?,
    @JsonProperty("rider_id")
    @get:JsonProperty("rider_id")
    val riderId: Long?,
    @JsonProperty("concession_id")
    @get:JsonProperty("concession_id")
    val concessionId: Int,
    @JsonProperty("enable")
    @get:JsonProperty("enable")
    val enable: Boolean,
    @JsonProperty("input_fields")
    @get:JsonProperty("input_fields")
    val inputFields: ArrayList<Map<String, String>>?,

    ) : CommonRequest(
    whosAsking,
    cityId,
    clientDetails,
)
