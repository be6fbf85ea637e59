/*
 * Requests a multileg proposal's route by packing session, proposal id, client context, route id
 * and flow id into a ProposalStatusRequest for the base class, then building the API call from it.
 */
package via.rider.frontend.request

import retrofit2.Call
import via.rider.frontend.client.ClientContext
import via.rider.frontend.identity.AuthSession
import via.rider.frontend.request2.ProposalStatusRequest
import via.rider.frontend.response.MultilegProposalResponse
import via.rider.infra.frontend.listeners.ErrorListener
import via.rider.infra.frontend.listeners.ResponseListener

/**
 * flowId follows defaulted listeners, so omitting those requires passing flowId by name.
 */
class MultilegRouteCall(authSession: AuthSession?,
                        proposalId: Long?,
                        clientContext: ClientContext?,
                        routeId: String?,
                        responseListener: ResponseListener<MultilegProposalResponse>? = null,
                        errorListener: ErrorListener? = null,
                        flowId: String?
                        ) :
        ViaApiRequest<MultilegProposalResponse, ProposalStatusRequest>(
            ProposalStatusRequest(authSession, proposalId, clientContext, routeId, flowId),
                (responseListener), errorListener) {
    /**
     * Only creates the Retrofit call from the inherited requestBody; running it happens elsewhere.
     */
    override fun getCall(): Call<MultilegProposalResponse> {
        return viaApi.getMultilegRoute(requestBody)
    }
}
