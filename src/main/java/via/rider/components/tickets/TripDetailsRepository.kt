package via.rider.components.tickets

import via.rider.frontend.client.ClientContext
import via.rider.frontend.identity.AuthSession
import via.rider.frontend.ticket.call.GetTicketsCall
import via.rider.frontend.ticket.GetTicketsResponse
import via.rider.infra.frontend.BaseRequest
import via.rider.infra.frontend.repository.core.NetworkBoundResource
import via.rider.infra.frontend.repository.core.NetworkResourceBinder

/**
 * A repository class
 */
class TripDetailsRepository {
    /**
     * Load data from the API.
     *
     * @param authSession authSession session.
     * @param tripId trip identifier.
     * @param clientContext requestinfo
     * @param ticketId ticket identifier.
     * @return LiveData<Resource<GetTicketsResponse>>
     */
    fun loadTripDetails(
            authSession: AuthSession?,
            tripId: Long?,
            clientContext: ClientContext?,
            ticketId: Long?
    ) = TripDetailsResource(authSession, tripId, clientContext, ticketId).asLiveData()

    /**
     *  Local repository using the Network bound resource utility class.
     *
     *  @param authSession auth session
     *  @param tripId trip identifier
     *  @param clientContext clientcontext.
     *  @param ticketId ticket identifier
     */
    internal class TripDetailsResource(
            private val authSession: AuthSession?,
            private val tripId: Long?,
            private val clientContext: ClientContext?,
            private val ticketId: Long?) : NetworkBoundResource<GetTicketsResponse>() {

        // Declared as a getter, so every read builds a new binder. Each call it creates is built
        // from the four values captured at construction.
        override val networkBinder: NetworkResourceBinder<GetTicketsResponse> get() = object : NetworkResourceBinder<GetTicketsResponse> {
            // Any of the four values may be null. They are passed to the call in the same order
            // the constructor takes them.
            override fun createCall(): BaseRequest<GetTicketsResponse, *> = GetTicketsCall(authSession, tripId, clientContext, ticketId)
        }
    }
}
