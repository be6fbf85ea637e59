package via.rider.components.details

import via.rider.frontend.client.ClientContext
import via.rider.frontend.identity.AuthSession
import via.rider.frontend.request.TravelReasonsRequest
import via.rider.frontend.request2.DefaultRequest
import via.rider.frontend.response.TravelReasonsResponse
import via.rider.infra.frontend.BaseRequest
import via.rider.infra.frontend.repository.core.NetworkBoundResource
import via.rider.infra.frontend.repository.core.NetworkResourceBinder

/**
 * A repository class
 */
class TravelReasonsRepository {
    /**
     * Load data from the API.
     *
     * @param authSession authSession session.
     * @param cityId city identifier.
     * @param clientContext requestinfo
     * @return LiveData<Resource<TravelReasonsResponse>>
     */
    fun loadTravelReasons(authSession: AuthSession?, cityId: Long?, clientContext: ClientContext?) =
            TravelReasonsResource(authSession, cityId, clientContext).asLiveData()

    /**
     *  Local repository using the Network bound resource utility class.
     *
     *  @param authSession auth session
     *  @param cityId city identifier
     *  @param clientContext clientcontext.
     */
    internal class TravelReasonsResource(
            private val authSession: AuthSession?,
            private val cityId: Long?,
            private val clientContext: ClientContext?) : NetworkBoundResource<TravelReasonsResponse>() {

        override val networkBinder: NetworkResourceBinder<TravelReasonsResponse>
            get() = object : NetworkResourceBinder<TravelReasonsResponse> {
            override fun createCall(): BaseRequest<TravelReasonsResponse, *> =
                    TravelReasonsRequest(DefaultRequest(authSession, cityId, clientContext), null, null)
        }
    }
}
