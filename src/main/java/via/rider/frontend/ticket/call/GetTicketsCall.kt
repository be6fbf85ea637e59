/*
 * Builds the request that fetches a rider's tickets. Constructor arguments form a TicketsRequest
 * body, and the optional listeners go to ViaApiRequest. getCall sends the body through
 * viaApi.getTickets.
 */
package via.rider.frontend.ticket.call

import retrofit2.Call
import via.rider.frontend.client.ClientContext
import via.rider.frontend.identity.AuthSession
import via.rider.frontend.request.ViaApiRequest
import via.rider.frontend.ticket.GetTicketsResponse
import via.rider.frontend.ticket.request.TicketsRequest
import via.rider.infra.frontend.listeners.ErrorListener
import via.rider.infra.frontend.listeners.ResponseListener

class GetTicketsCall(
    whosAsking: AuthSession?,
    cityId: Long?,
    clientDetails: ClientContext?,
    riderId: Long?,
    listener: ResponseListener<GetTicketsResponse>? = null,
    errorListener: ErrorListener? = null,

    ) : ViaApiRequest<GetTicketsResponse, TicketsRequest>(
    TicketsRequest(
        whosAsking,
        cityId,
        clientDetails,
        riderId,
    ),
    listener,
    errorListener,
) {
    /**
     * getCall reads requestBody, the TicketsRequest built at construction, so the rider id it
     * sends is the one given to the constructor.
     */
    override fun getCall(): Call<GetTicketsResponse> {
        return viaApi.getTickets(requestBody)
    }
}
