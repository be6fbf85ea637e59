/*
 * Adapts a concessions fetch to the NetworkBoundResource base. The constructor stores the session,
 * app version code, client context and localized fare zone id. The network binder turns them into
 * a GetConcessionsCall, and the base class publishes the GetConcessionsResponse it yields.
 */
package via.rider.components.ticket

import via.rider.frontend.identity.AuthSession
import via.rider.frontend.client.ClientContext
import via.rider.frontend.concession.call.GetConcessionsCall
import via.rider.frontend.concession2.GetConcessionsResponse
import via.rider.infra.frontend.BaseRequest
import via.rider.infra.frontend.repository.core.NetworkBoundResource
import via.rider.infra.frontend.repository.core.NetworkResourceBinder

class SimpleTicketRequestResource(
    private val authSession: AuthSession?,
    private val appVersionCode: Long?,
    private val clientContext: ClientContext?,
    private val localizedFareZoneId: Long?
) : NetworkBoundResource<GetConcessionsResponse>() {

    /**
     * This is a getter, not a stored property, so every read builds a new binder object. The
     * stored values, nulls included, are passed to the call as they are.
     */
    override val networkBinder: NetworkResourceBinder<GetConcessionsResponse> get() {
        return object : NetworkResourceBinder<GetConcessionsResponse> {
            override fun createCall(): BaseRequest<GetConcessionsResponse, *> {
                return GetConcessionsCall(
                    authSession,
                    appVersionCode,
                    clientContext,
                    localizedFareZoneId
                )
            }
        }
    }
}
