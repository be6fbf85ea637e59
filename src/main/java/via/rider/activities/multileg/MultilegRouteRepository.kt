/*
 * Each fetchRoute call wraps the caller's session, trip and contact values in a new
 * RouteNetworkResource and returns that resource's LiveData, so separate calls do not share a
 * request.
 */
package via.rider.activities.multileg

import androidx.lifecycle.LiveData
import via.rider.frontend.client.ClientContext
import via.rider.frontend.identity.AuthSession
import via.rider.frontend.response.MultilegProposalResponse
import via.rider.infra.frontend.repository.core.Resource

class MultilegRouteRepository {
    fun fetchRoute(
        authSession: AuthSession?,
        tripId: Long?,
        clientContext: ClientContext?,
        phoneNumber: String?,
        email: String?
    ): LiveData<Resource<MultilegProposalResponse>> {
        val networkResource =
            RouteNetworkResource(authSession, tripId, clientContext, phoneNumber, email)
        return networkResource.asLiveData()
    }
}
