/*
 * Builds the request that fetches a rider's concessions. The constructor packs the session, city,
 * client details and rider id into a RiderIdRequest body and passes it, with the optional
 * listeners, to the ViaApiRequest base. getCall then hands that body to viaApi.getConcessions.
 */
package via.rider.frontend.concession.call

import retrofit2.Call
import via.rider.frontend.client.ClientContext
import via.rider.frontend.concession2.GetConcessionsResponse
import via.rider.frontend.identity.AuthSession
import via.rider.frontend.proposal.concession.RiderIdRequest
import via.rider.frontend.request.ViaApiRequest
import via.rider.infra.frontend.listeners.ErrorListener
import via.rider.infra.frontend.listeners.ResponseListener

class GetConcessionsCall(
    whosAsking: AuthSession?,
    cityId: Long?,
    clientDetails: ClientContext?,
    riderId: Long?,
    listener: ResponseListener<GetConcessionsResponse>? = null,
    errorListener: ErrorListener? = null,

    ) : ViaApiRequest<GetConcessionsResponse, RiderIdRequest>(
    RiderIdRequest(
        whosAsking,
        cityId,
        clientDetails,
        riderId,
    ),
    listener,
    errorListener,
) {
    /**
     * The body sent here is requestBody, which holds the values given to the constructor. No
     * request fields are added at this point.
     */
    override fun getCall(): Call<GetConcessionsResponse> {
        return viaApi.getConcessions(requestBody)
    }
}
