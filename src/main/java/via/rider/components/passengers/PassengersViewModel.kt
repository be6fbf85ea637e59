/*
 * Gathers the stored credentials, the current city and the client request info, and hands them
 * with the caller's callbacks to ConcessionPlusOneManager to load passenger types. If any of the
 * three is missing, no request is made, and errorListener is called with null while
 * progressCallback is never invoked. The view model holds no state between calls.
 */
package via.rider.components.passengers

import android.content.Context
import androidx.lifecycle.ViewModel
import via.rider.ViaRiderApplication
import via.rider.environment.ConcessionPlusOneManager
import via.rider.frontend.client.ClientContext
import via.rider.frontend.identity.AuthSession
import via.rider.frontend.response.PassengerConfirmationResponse
import via.rider.infra.frontend.listeners.ErrorListener
import via.rider.infra.frontend.listeners.ResponseListener
import via.rider.infra.interfaces.ActionCallback
import via.rider.infra.logging.ViaLogger
import via.rider.repository.CityRepository
import via.rider.repository.CredentialsRepository
import via.rider.util.ClientInfoProvider

class PassengersViewModel : ViewModel() {
    companion object {
        private val logger = ViaLogger.getLogger(PassengersViewModel::class.java)
    }

    fun loadPlusOneTypes(context: Context, progressCallback: ActionCallback<Boolean>, responseListener: ResponseListener<PassengerConfirmationResponse>,
                         errorListener: ErrorListener) {
        val credentials = getCredentials()
        val city = CityRepository(ViaRiderApplication.getInstance()).city
        val requestInfo = getCurrentRequestInfo()

        // All three values are rebuilt on every call, so a change in login or city is picked up on
        // the next load.
        if (credentials != null && city != null &&
                requestInfo != null) {
            ConcessionPlusOneManager.getInstance().loadPlusOneTypes(context, responseListener,
                    errorListener, progressCallback, credentials, city.cityId, requestInfo)
        } else {
            logger.error("Missing info for calling the loadPlusOneTypes API")
            errorListener.onErrorResponse(null)
        }
    }

    private fun getCredentials(): AuthSession? {
        val credentialsRepository = CredentialsRepository(ViaRiderApplication.getInstance())
        val credentials = credentialsRepository.credentials
        // An empty optional means no one is logged in, which is mapped to null for the check
        // above.
        return if (credentials.isPresent) credentials.get() else null
    }


    private fun getCurrentRequestInfo(): ClientContext? {
        return ClientInfoProvider(ViaRiderApplication.getInstance()).buildRequestInfo()
    }

}
