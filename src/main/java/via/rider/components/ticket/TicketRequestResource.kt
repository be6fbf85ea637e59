/*
 * Adapts a set-concession request to the NetworkBoundResource base. The constructor keeps the
 * session, ride id, client context, concession id, ride rate, ignore-pass flag and passenger maps.
 * The network binder hands them to a SetConcessionCall, and the base class publishes the
 * SetConcessionResponse it returns.
 */
package via.rider.components.ticket

import via.rider.frontend.identity.AuthSession
import via.rider.frontend.client.ClientContext
import via.rider.frontend.concession.call.SetConcessionCall
import via.rider.frontend.concession2.SetConcessionResponse
import via.rider.infra.frontend.BaseRequest
import via.rider.infra.frontend.repository.core.NetworkBoundResource
import via.rider.infra.frontend.repository.core.NetworkResourceBinder

class TicketRequestResource(
    private val authSession: AuthSession?,
    private val rideUUID: Long?,
    private val clientContext: ClientContext?,
    private val concessionId: Long?,
    private val rideRate: Int,
    private val ignorePass: Boolean,
    private val concessionPassengers: ArrayList<Map<String, String>>?
) : NetworkBoundResource<SetConcessionResponse>() {

    /**
     * Being a getter, it yields a new anonymous binder on every access, and each binder's
     * createCall likewise builds a new SetConcessionCall.
     */
    override val networkBinder: NetworkResourceBinder<SetConcessionResponse> get() {
        return object : NetworkResourceBinder<SetConcessionResponse> {
            override fun createCall(): BaseRequest<SetConcessionResponse, *> {
                // The argument order must match SetConcessionCall's parameters. rideUUID and
                // concessionId are both Long?, so swapping them would still compile.
                return SetConcessionCall(
                    authSession,
                    rideUUID,
                    clientContext,
                    concessionId,
                    rideRate,
                    ignorePass,
                    concessionPassengers
                )
            }
        }
    }
}
