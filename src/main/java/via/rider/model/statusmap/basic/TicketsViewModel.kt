/*
 * Exposes a trip's ticket data to the UI by forwarding each state of a trip-details load into
 * ticketsLiveData. Each loadTickets call gets a LiveData source from the repository and attaches
 * it to the mediator. Loading, error and success states are each mapped to a Resource of
 * GetTicketsResponse. The last successful response is also kept in ticketsResponseData.
 */
package via.rider.model.statusmap.basic

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import via.rider.components.tickets.TripDetailsRepository
import via.rider.frontend.client.ClientContext
import via.rider.frontend.identity.AuthSession
import via.rider.frontend.ticket.GetTicketsResponse
import via.rider.infra.frontend.repository.core.Resource
import via.rider.infra.frontend.repository.core.Status

class TicketsViewModel(application: Application) : AndroidViewModel(application) {
    val ticketsLiveData = MediatorLiveData<Resource<GetTicketsResponse>>()

    private val tripDetailsRepository: TripDetailsRepository = TripDetailsRepository()

    /**
     * Set only on a SUCCESS with non-null data, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var ticketsResponseData: GetTicketsResponse

    fun loadTickets(
        authSession: AuthSession?,
        tripId: Long?,
        localRouteRelevancyData: ClientContext?,
        localTripId: Long?
    ) {
        val tripDetailsSource = tripDetailsRepository.loadTripDetails(
            authSession,
            tripId,
            localRouteRelevancyData,
            localTripId
        )
        // Earlier sources are never removed, so they stay attached and their later emissions still
        // reach ticketsLiveData.
        ticketsLiveData.addSource(tripDetailsSource) { resource ->
            when (resource.status) {
                Status.LOADING -> ticketsLiveData.value = Resource.loading<GetTicketsResponse>(null)
                Status.ERROR -> if (resource.error != null) {
                    resource.error?.let {
                        ticketsLiveData.value = Resource.error<GetTicketsResponse>(
                            it, null
                        )
                    }
                }
                // A SUCCESS with null data, like an ERROR with a null error, leaves
                // ticketsLiveData at its previous value.
                Status.SUCCESS -> if (resource.data != null) {
                    ticketsResponseData = resource.data!!
                    ticketsLiveData.value = Resource.success<GetTicketsResponse>(ticketsResponseData)
                }
                else -> {}
            }
        }
    }
}
