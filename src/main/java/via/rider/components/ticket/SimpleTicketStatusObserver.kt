/*
 * Splits a Resource of GetConcessionsResponse into three callbacks: a progress flag, the data and
 * the error. Loading turns progress on. Success and error both turn it off before forwarding their
 * payload, so the indicator ends in either outcome.
 */
package via.rider.components.ticket

import androidx.lifecycle.Observer
import via.rider.frontend.concession2.GetConcessionsResponse
import via.rider.infra.frontend.repository.core.Resource
import via.rider.infra.frontend.repository.core.Status

class SimpleTicketStatusObserver(
    private val showProgress: Observer<Boolean>?,
    private val observer: Observer<GetConcessionsResponse?>,
    private val showLoadFailError: Observer<Exception>
) : Observer<Resource<GetConcessionsResponse>> {

    override fun onChanged(taskNoLocalizationResponseResource: Resource<GetConcessionsResponse>) {
        when (taskNoLocalizationResponseResource.status) {
            Status.LOADING -> {
                // showProgress may be null; the safe call then skips every progress update while
                // the data and error callbacks still fire.
                showProgress?.onChanged(true)
            }
            Status.SUCCESS -> {
                showProgress?.onChanged(false)
                // The observer accepts a nullable response, so data is forwarded without a null
                // check.
                observer.onChanged(taskNoLocalizationResponseResource.data)
            }
            Status.ERROR -> {
                showProgress?.onChanged(false)
                showLoadFailError.onChanged(taskNoLocalizationResponseResource.error)
            }
            else -> {}
        }
    }
}
