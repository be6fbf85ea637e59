/*
 * Fetches a multileg route proposal and passes its loading, success and failure states to
 * observers that the caller supplies. It also sends a heartbeat and forwards the ride-status reply
 * to another observer. The leg id stored by setLegId is read when observeRouteLegs runs, so it
 * must be set before that call to affect the fetch. Route results arrive as Resource values on
 * LiveData bound to the given lifecycle owner. ResourceObserver turns each status into calls on
 * the three observers.
 */
package via.rider.activities.multileg

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import via.rider.environment.HeartBeatManager
import via.rider.frontend.client.ClientContext
import via.rider.frontend.identity.AuthSession
import via.rider.frontend.response.MultilegProposalResponse
import via.rider.frontend.response.RideStatusResponse
import via.rider.infra.frontend.error.APIError
import via.rider.infra.frontend.listeners.ErrorListener
import via.rider.infra.frontend.listeners.ResponseListener
import via.rider.infra.frontend.repository.core.Resource
import via.rider.infra.frontend.repository.core.Status
import via.rider.infra.logging.ViaLogger
import via.rider.infra.model.RequestFailureInvestigation

class MultilegViewModel : ViewModel() {
    val logger: ViaLogger = ViaLogger.getLogger(javaClass)
    private val repository = MultilegRouteRepository()
    /**
     * Null until setLegId is called, and passed on unchanged to the repository, so a null leg id
     * reaches fetchRoute as null.
     */
    private var legId: String? = null

    fun setLegId(legId: String?) {
        this.legId = legId
    }

    fun observeRouteLegs(
        authSession: AuthSession?,
        configId: Long?,
        clientContext: ClientContext?,
        owner: LifecycleOwner,
        loadingObserver: Observer<Boolean>?,
        successObserver: Observer<MultilegProposalResponse>,
        failureObserver: Observer<Exception>?,
        multilegProposalTag: String?
    ) {
        // Each call asks the repository again and attaches another ResourceObserver, which
        // LiveData drops once the owner is destroyed.
        val liveData = repository.fetchRoute(authSession, configId, clientContext, legId, multilegProposalTag)
        liveData.observe(owner, ResourceObserver(loadingObserver, successObserver, failureObserver))
    }

    private class ResourceObserver(
        private val loadingObserver: Observer<Boolean>?,
        private val successObserver: Observer<MultilegProposalResponse>,
        private val failureObserver: Observer<Exception>?
    ) : Observer<Resource<MultilegProposalResponse>> {
        override fun onChanged(resource: Resource<MultilegProposalResponse>) {
            // Loading is reported as true only for LOADING, and is set back to false before the
            // success or error result is delivered. The loading and failure observers are optional
            // and are skipped when null, and any other status is ignored.
            when (resource.status) {
                Status.LOADING -> {
                    loadingObserver?.onChanged(true)
                }

                Status.SUCCESS -> {
                    loadingObserver?.onChanged(false)
                    successObserver.onChanged(resource.data)
                }

                Status.ERROR -> {
                    loadingObserver?.onChanged(false)
                    failureObserver?.onChanged(resource.error)
                }

                else -> {
                    // no-op
                }
            }
        }
    }

    fun sendHeartBeat(
        authSession: AuthSession?,
        requestTime: Long?,
        lastResponseTime: Long?,
        context: Context,
        responseObserver: Observer<RideStatusResponse>
    ) {
        val heartBeatManager = HeartBeatManager.getInstance()
        val responseListener = ResponseForwarder(responseObserver)
        // Errors are only logged, so the response observer is never called for a failed heartbeat
        // and cannot tell a failure from no reply.
        val errorListener = object : ErrorListener {
            override fun onErrorResponse(volleyError: APIError) {
                logger.error("Failed to get HB response", volleyError)
            }
        }
        val requestFailureInvestigation = RequestFailureInvestigation(this.javaClass, "sendHeartBeat")

        heartBeatManager.sendHeartBeat(
            context,
            authSession,
            true,
            requestTime,
            null,
            lastResponseTime,
            false,
            requestFailureInvestigation,
            responseListener,
            errorListener
        )
    }

    private class ResponseForwarder(private val observer: Observer<RideStatusResponse>) : ResponseListener<RideStatusResponse?> {
        override fun onResponse(response: RideStatusResponse?) {
            observer.onChanged(response)
        }
    }
}
