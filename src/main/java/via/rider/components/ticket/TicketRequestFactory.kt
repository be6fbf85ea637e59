/*
 * Builds a LiveData stream for setting a concession on a ride by wrapping the ride, concession and
 * passenger values in a new TicketRequestResource on each call and exposing it through asLiveData.
 */
package via.rider.components.ticket

import androidx.lifecycle.LiveData
import via.rider.frontend.identity.AuthSession
import via.rider.frontend.client.ClientContext
import via.rider.frontend.concession2.SetConcessionResponse
import via.rider.infra.frontend.repository.core.Resource

class TicketRequestFactory {
    fun createLiveData(
        authSession: AuthSession?,
        rideUUID: Long?,
        clientContext: ClientContext?,
        concessionId: Long?,
        rideRate: Int,
        ignorePass: Boolean,
        concessionPassengers: ArrayList<Map<String, String>>?
    ): LiveData<Resource<SetConcessionResponse>> {
        // Arguments reach the constructor in the order they arrive; nothing is validated or
        // defaulted here.
        return TicketRequestResource(
            authSession,
            rideUUID,
            clientContext,
            concessionId,
            rideRate,
            ignorePass,
            concessionPassengers
        ).asLiveData()
    }
}
