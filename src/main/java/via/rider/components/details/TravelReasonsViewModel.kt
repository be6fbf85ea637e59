package via.rider.components.details

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import via.rider.ViaRiderApplication
import via.rider.frontend.client.ClientContext
import via.rider.frontend.identity.AuthSession
import via.rider.frontend.response.TravelReasonsResponse
import via.rider.infra.logging.ViaLogger
import via.rider.repository.CityRepository
import via.rider.repository.CredentialsRepository
import via.rider.util.ClientInfoProvider

/**
 * ViewModel class for the travel reasons response.
 */
class TravelReasonsViewModel(

) : ViewModel() {

    /**
     * Instance of repository to be used.
     */
    private val repository: TravelReasonsRepository = TravelReasonsRepository()


    /**
     * Retrieve credentials.
     *
     * @return the stored credentials, or null if there are none.
     */
    private fun loadCredentials(): AuthSession? {
        val repository = CredentialsRepository(ViaRiderApplication.getInstance())
        val credentials = repository.credentials
        // An absent Optional becomes null, so the caller can check all three request inputs the
        // same way.
        return if (!credentials.isPresent) {
            null
        } else credentials.get()
    }

    /**
     * Start observing to the travel reason that the response from the API.
     *
     * @param owner LifecycleOwner
     * @param progressObserver Observer<Boolean>
     * @param observer Observer<TravelReasonsResponse>
     * @param errorObserver Observer<Exception>
     */
    fun observeTravelReasons(owner: LifecycleOwner, progressObserver: Observer<Boolean>, observer: Observer<TravelReasonsResponse>,
            errorObserver: Observer<Exception?>) {
        val credentials = loadCredentials()
        val cityRepository = CityRepository(ViaRiderApplication.getInstance())
        val city = cityRepository.city
        val clientContext = loadRequestParams()
        // A request is made only when credentials, city and client context are all present.
        // Otherwise no request is made at all.
        if (credentials != null && city != null && clientContext != null) {
            val data = repository.loadTravelReasons(credentials, city.cityId, clientContext)
            // loadTravelReasons builds a new resource on every call, so each call here starts
            // another request and adds another observer for this owner.
            data.observe(owner, TravelReasonsObserver(progressObserver, observer, errorObserver))
        } else {
            // Avoid API call.
            logger.error("Missing info for calling the loadTraverReasons API")
            // Ends the loading state as a finished request would. The error observer then gets
            // null, because no exception exists in this case.
            progressObserver.onChanged(false)
            errorObserver.onChanged(null)
        }
    }

    /**
     * Build the client context for the request.
     *
     * @return [ClientContext] instance to be binded and
     * sent in the API request.
     */
    fun loadRequestParams(): ClientContext? {
        val provider = ClientInfoProvider(ViaRiderApplication.getInstance())
        return provider.buildRequestInfo()
    }

    /**
     * Companion object holding the logger.
     */
    companion object {
        /**
         * Logger instance.
         */
        private val logger: ViaLogger = ViaLogger.getLogger(TravelReasonsViewModel::class.java)
    }
}
