/*
 * Routes each Resource of SetConcessionResponse to three callbacks. Loading turns the progress
 * observer on, success turns it off and passes the data, and error turns it off and passes the
 * exception. Unlike SimpleTicketStatusObserver, this class requires the progress observer to be
 * non-null.
 */
package via.rider.components.ticket

import androidx.lifecycle.Observer
import via.rider.frontend.concession2.SetConcessionResponse
import via.rider.infra.frontend.repository.core.Resource
import via.rider.infra.frontend.repository.core.Status

class TicketStatusObserver(
    private val showProgress: Observer<Boolean>,
    private val observer: Observer<SetConcessionResponse?>,
    private val showLoadFailError: Observer<Exception>
) : Observer<Resource<SetConcessionResponse>> {

    override fun onChanged(taskTagNoLocalizationResponseResource: Resource<SetConcessionResponse>) {
        when (taskTagNoLocalizationResponseResource.status) {
            Status.LOADING -> {
                showProgress.onChanged(true)
            }
            Status.SUCCESS -> {
                // Progress is cleared first on both terminal outcomes, so the indicator never
                // stays on after a result or an error.
                showProgress.onChanged(false)
                observer.onChanged(taskTagNoLocalizationResponseResource.data)
            }
            Status.ERROR -> {
                showProgress.onChanged(false)
                showLoadFailError.onChanged(taskTagNoLocalizationResponseResource.error)
            }
            else -> {}
        }
    }
}
