/*
 * Adapts one Resource stream into three plain observers: loading turns progress on, success turns
 * progress off and then hands over the response data, and error forwards the resource's exception.
 */
package via.rider.components.details

import androidx.lifecycle.Observer
import via.rider.frontend.response.TravelReasonsResponse
import via.rider.infra.frontend.repository.core.Resource
import via.rider.infra.frontend.repository.core.Status

internal class TravelReasonsObserver(
    private val progressObserver: Observer<Boolean>,
    private val observer: Observer<TravelReasonsResponse>,
    private val errorObserver: Observer<Exception?>
) : Observer<Resource<TravelReasonsResponse>> {
    override fun onChanged(travelReasonsResponseResource: Resource<TravelReasonsResponse>) {
        when (travelReasonsResponseResource.status) {
            Status.LOADING -> progressObserver.onChanged(true)
            // Progress is switched off before the data is delivered, so the receiver sees loading
            // end before it handles the response.
            Status.SUCCESS -> {
                progressObserver.onChanged(false)
                observer.onChanged(travelReasonsResponseResource.data)
            }
            Status.ERROR -> errorObserver.onChanged(travelReasonsResponseResource.error)
        }
    }
}
