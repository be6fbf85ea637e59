/*
 * Builds the request that turns one concession on or off for a rider. Constructor arguments become
 * a SetConcessionRequest body, which is passed with the optional listeners to ViaApiRequest.
 * getCall sends that body through viaApi.setConcession.
 */
package via.rider.frontend.concession.call

import retrofit2.Call
import via.rider.frontend.client.ClientContext
import via.rider.frontend.concession2.SetConcessionResponse
import via.rider.frontend.identity.AuthSession
import via.rider.frontend.proposal.concession.SetConcessionRequest
import via.rider.frontend.request.ViaApiRequest
import via.rider.infra.frontend.listeners.ErrorListener
import via.rider.infra.frontend.listeners.ResponseListener

/**
 * concessionId and enable must be given, unlike the nullable identity fields. inputFields may be
 * null, or a list of string-to-string maps that goes into the body as given.
 */
class SetConcessionCall(
    whosAsking: AuthSession?,
    cityId: Long?,
    clientDetails: ClientContext?,
    riderId: Long?,
    concessionId: Int,
    enable: Boolean,
    inputFields: ArrayList<Map<String, String>>?,
    listener: ResponseListener<SetConcessionResponse>? = null,
    errorListener: ErrorListener? = null,

    ) : ViaApiRequest<SetConcessionResponse, SetConcessionRequest>(
    SetConcessionRequest(
        whosAsking,
        cityId,
        clientDetails,
        riderId,
        concessionId,
        enable,
        inputFields,
    ),
    listener,
    errorListener,
) {
    override fun getCall(): Call<SetConcessionResponse> {
        return viaApi.setConcession(requestBody)
    }
}
