/*
 * Jackson binds a LinkInfo list plus title, subtitle and two message strings from the JSON keys
 * below.
 */
package via.rider.frontend.ticket

import com.fasterxml.jackson.annotation.JsonProperty
import via.rider.frontend.link.LinkInfo
import via.rider.infra.frontend.response.BaseResponse

/**
 * Only uuid reaches BaseResponse; ticketsSubTitle is a var and can be reset after parsing.
 */
data class GetTicketsResponse(
    @JsonProperty("uuid") val uuid: String?,
    @JsonProperty("ticket_data_list") val ticketsList: List<LinkInfo>?,
    @JsonProperty("title") val ticketsTitle: String?,
    @JsonProperty("sub_title") var ticketsSubTitle: String?,
    @JsonProperty("no_ticket_message") val noTicketsMessage: String?,
    @JsonProperty("load_ticket_failed_message") val ticketLoadingErrorMessage: String?
) : BaseResponse(uuid)
