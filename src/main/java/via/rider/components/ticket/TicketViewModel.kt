/*
 * Entry point for two ticket requests: observeTickets sets a concession on a ride, and
 * observeSimpleTickets fetches the available concessions. Each call builds a new LiveData through
 * its factory and attaches a status observer bound to the given LifecycleOwner. Results are
 * therefore delivered only while that owner is active, and the observation ends when the owner is
 * destroyed. The ViewModel holds no results; its only state is the two factories.
 */
package via.rider.components.ticket

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import via.rider.frontend.identity.AuthSession
import via.rider.frontend.client.ClientContext
import via.rider.frontend.concession2.GetConcessionsResponse
import via.rider.frontend.concession2.SetConcessionResponse

class TicketViewModel : ViewModel() {
    private val ticketRequestFactory = TicketRequestFactory()
    private val simpleTicketRequestFactory = SimpleTicketRequestFactory()
    fun observeTickets(
        authSession: AuthSession?,
        rideUUID: Long?,
        clientContext: ClientContext?,
        concessionId: Long?,
        rideRate: Int,
        ignorePass: Boolean,
        concessionPassengers: ArrayList<Map<String, String>>?,
        owner: LifecycleOwner,
        progressObserver: Observer<Boolean>,
        observer: Observer<SetConcessionResponse?>,
        errorObserver: Observer<Exception>
    ) {
        // Every call starts a new request and a new observation. Calling it twice leaves both
        // streams observed until the owner is destroyed.
        ticketRequestFactory
            .createLiveData(
                authSession,
                rideUUID,
                clientContext,
                concessionId,
                rideRate,
                ignorePass,
                concessionPassengers
            )
            .observe(
                owner,
                TicketStatusObserver(progressObserver, observer, errorObserver)
            )
    }

    fun observeSimpleTickets(
        authSession: AuthSession?,
        appVersionCode: Long?,
        clientContext: ClientContext?,
        localizedFareZoneId: Long?,
        owner: LifecycleOwner,
        showProgress: Observer<Boolean>?,
        observer: Observer<GetConcessionsResponse?>,
        errorObserver: Observer<Exception>
    ) {
        // showProgress may be null here, and SimpleTicketStatusObserver tolerates that by skipping
        // progress updates.
        simpleTicketRequestFactory
            .createLiveData(
                authSession,
                appVersionCode,
                clientContext,
                localizedFareZoneId
            )
            .observe(
                owner,
                SimpleTicketStatusObserver(showProgress, observer, errorObserver)
            )
    }
}
