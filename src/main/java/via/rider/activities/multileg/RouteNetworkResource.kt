/*
 * Fetches a multileg route proposal for the stored session, trip and contact values. The
 * NetworkBoundResource base class turns the request built by createCall into the LiveData that the
 * repository returns. This class only supplies that request.
 */
package via.rider.activities.multileg

import via.rider.frontend.client.ClientContext
import via.rider.frontend.identity.AuthSession
import via.rider.frontend.request.MultilegRouteCall
import via.rider.frontend.response.MultilegProposalResponse
import via.rider.infra.frontend.BaseRequest
import via.rider.infra.frontend.error.APIError
import via.rider.infra.frontend.repository.core.NetworkBoundResource
import via.rider.infra.frontend.repository.core.NetworkResourceBinder

class RouteNetworkResource(
    private val authSession: AuthSession?,
    private val tripId: Long?,
    private val clientContext: ClientContext?,
    private val phoneNumber: String?,
    private val email: String?
) : NetworkBoundResource<MultilegProposalResponse>() {
    
    /**
     * The getter returns a new binder object on every access. Each createCall builds a new
     * MultilegRouteCall from the values held since construction.
     */
    override val networkBinder: NetworkResourceBinder<MultilegProposalResponse>
        get() = object : NetworkResourceBinder<MultilegProposalResponse> {
            override fun createCall(): BaseRequest<MultilegProposalResponse, *> {
                return MultilegRouteCall(
                    authSession, tripId, clientContext, phoneNumber, flowId = email
                )
            }
        }
}
