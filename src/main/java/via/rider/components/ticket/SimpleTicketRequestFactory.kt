/*
 * Builds a LiveData stream for a concessions fetch by wrapping the four request values in a new
 * SimpleTicketRequestResource on each createLiveData call and exposing it through asLiveData, so
 * separate calls share no request state.
 */
package via.rider.components.ticket

import androidx.lifecycle.LiveData
import via.rider.frontend.identity.AuthSession
import via.rider.frontend.client.ClientContext
import via.rider.frontend.concession2.GetConcessionsResponse
import via.rider.infra.frontend.repository.core.Resource

class SimpleTicketRequestFactory {
    fun createLiveData(
        authSession: AuthSession?,
        appVersionCode: Long?,
        clientContext: ClientContext?,
        localizedFareZoneId: Long?
    ): LiveData<Resource<GetConcessionsResponse>> {
        return SimpleTicketRequestResource(
            authSession,
            appVersionCode,
            clientContext,
            localizedFareZoneId
        ).asLiveData()
    }
}
