/*
 * Holds a concessions list and exposes it to observers as one stream of Resource states through
 * resultLiveData. loadConcessions fetches the list and loadConcessionsForSelection toggles one
 * concession; both pass successful results through applyConcessionsInfo, which adds or updates a
 * WAV option from wavInfo and keeps the result in concessionsResponseData. updateProfile writes
 * the WAV flag into the stored rider profile, sends the profile update, then fetches the account
 * again and stores its WavInfo for later applyConcessionsInfo calls. source must be set before any
 * load, and a list must be applied before a toggle emits, since both are lateinit. Each step logs
 * an analytics event.
 */
package via.rider.model.statusmap.compat

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import pickup.carts.R
import via.rider.ViaRiderApplication
import via.rider.analytics.AnalyticsTracker
import via.rider.concessions2.ConcessionsListImpressionEvent
import via.rider.concessions2.ConcessionsToggleChangeEvent
import via.rider.concessions2.ConcessionsToggleChangeResultEvent
import via.rider.components.ticket.SimpleTicketRequestFactory
import via.rider.components.ticket.TicketRequestFactory
import via.rider.frontend.account.WavInfo
import via.rider.frontend.form.DynamicFormConfig
import via.rider.frontend.form.DynamicField
import via.rider.frontend.client.ClientContext
import via.rider.frontend.identity.AuthSession
import via.rider.frontend.request.GetAccountRequest
import via.rider.frontend.request.UpdateProfileRequest
import via.rider.frontend.response.ConcessionsResponse
import via.rider.frontend.response.CreditPurchaseResponse
import via.rider.frontend.response.UpdateRiderProfileResponse
import via.rider.frontend.concession2.GetConcessionsResponse
import via.rider.frontend.concession2.SetConcessionResponse
import via.rider.infra.frontend.error.APIError
import via.rider.infra.frontend.listeners.ErrorListener
import via.rider.infra.frontend.listeners.ResponseListener
import via.rider.infra.frontend.repository.core.Resource
import via.rider.infra.frontend.repository.core.Status
import via.rider.util.options.OptionFormatter

class ConcessionsViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Single output for both loaders: each call adds its request's LiveData as a source, so
     * observers see the latest state from whichever request emitted last.
     */
    val resultLiveData = MediatorLiveData<Resource<ConcessionsResponse>>()
    private val ticketRepository: SimpleTicketRequestFactory
    private val concessionRepository: TicketRequestFactory
    /**
     * Tag sent with list impression events; it is lateinit, so it must be assigned before any load
     * or applyConcessionsInfo call, or reading it throws.
     */
    lateinit var source: String
    /**
     * Read by applyConcessionsInfo to decide whether to add or update the WAV option; it is
     * changed by replaceWavInfo and by the account refetch after updateProfile.
     */
    var wavInfo: WavInfo? = null
    /**
     * Last list passed through applyConcessionsInfo; the loading and error states of a toggle
     * reuse it.
     */
    lateinit var concessionsResponseData: ConcessionsResponse

    /**
     * Each view model builds its own pair of request factories.
     */
    init {
        ticketRepository = SimpleTicketRequestFactory()
        concessionRepository = TicketRequestFactory()
    }

    fun loadConcessions(session: AuthSession?, requestNumber: Long?, clientContext: ClientContext?, customerId: Long?) {
        resultLiveData.addSource<Resource<GetConcessionsResponse>>(
            ticketRepository.createLiveData(session, requestNumber, clientContext, customerId),
            object : Observer<Resource<GetConcessionsResponse>> {
                override fun onChanged(response: Resource<GetConcessionsResponse>?) {
                    // A null emission fails here with a NullPointerException instead of being
                    // ignored.
                    val status = response!!.status
                    when (status) {
                        // No data is attached while loading, even if an earlier list was applied.
                        Status.LOADING -> resultLiveData.setValue(Resource.loading(null))
                        Status.ERROR -> {
                            val error = response!!.error
                            // An ERROR state without an error object emits nothing and logs
                            // nothing.
                            if (error != null) {
                                // On a first failed load the list is still unset, so the check
                                // yields null instead of throwing; after an earlier success the
                                // old list travels with the error.
                                val currentData = if (this@ConcessionsViewModel::concessionsResponseData.isInitialized) concessionsResponseData else null
                                resultLiveData.setValue(Resource.error(error, currentData))
                                //Log the fail
                                AnalyticsTracker.getInstance().logEvent(
                                    ConcessionsListImpressionEvent(
                                        source,
                                        "fail",
                                        OptionFormatter.enabledNames(currentData?.concessionsSettings),
                                        OptionFormatter.disabledNames(currentData?.concessionsSettings)
                                    )
                                )
                            }
                        }
                        Status.SUCCESS -> {
                            val data = response!!.data
                            // SUCCESS with null data emits nothing.
                            if (data != null) {
                                // Must run before the emit, because it fills
                                // concessionsResponseData, which the next line sends.
                                applyConcessionsInfo(data)
                                resultLiveData.setValue(Resource.success<ConcessionsResponse>(concessionsResponseData))
                            }
                        }
                        else -> {}
                    }
                }
            })
    }

    fun loadConcessionsForSelection(session: AuthSession?, requestNumber: Long?, clientContext: ClientContext?,
                                    customerId: Long?, concessionId: Int, toggleState: Boolean, concessionVerificationFields: ArrayList<Map<String, String>>?, dynamicFields: List<DynamicField?>) {
        resultLiveData.addSource<Resource<SetConcessionResponse>>(
            concessionRepository.createLiveData(session, requestNumber, clientContext,
                customerId, concessionId, toggleState, concessionVerificationFields),
            object : Observer<Resource<SetConcessionResponse>> {
                override fun onChanged(response: Resource<SetConcessionResponse>?) {
                    val status = response!!.status
                    when (status) {
                        Status.LOADING -> {
                            // Unlike the first load, loading here carries the current list;
                            // reading the lateinit throws if no list was applied yet.
                            resultLiveData.setValue(Resource.loading(concessionsResponseData))
                        }
                        Status.ERROR -> {
                            val error = response!!.error
                            if (error != null) {
                                //Log the fail
                                AnalyticsTracker.getInstance().logEvent(
                                    ConcessionsToggleChangeResultEvent(
                                        concessionsResponseData.concessionsSettings?.get(
                                            OptionFormatter.indexOfId(
                                                concessionsResponseData.concessionsSettings,
                                                concessionId
                                            )
                                        )?.name,
                                        OptionFormatter.toOnOff(toggleState),
                                        "fail",
                                        OptionFormatter.requiredKeys(dynamicFields),
                                        OptionFormatter.optionalKeys(dynamicFields)),
                                )
                                // The error carries the previous list unchanged, so the failed
                                // toggle is not reflected in the stored data.
                                resultLiveData.setValue(Resource.error(error, concessionsResponseData))
                            }
                        }
                        Status.SUCCESS -> {
                            if (response!!.data != null) {
                                // indexOfFirst returns -1 when no setting has concessionId, and
                                // get(-1) then throws, so the server response is expected to
                                // contain the toggled concession.
                                val concessionSelected = response.data!!.concessionsSettings?.indexOfFirst {
                                    it.id.toInt() == concessionId
                                }
                                // Logged from the raw server list before applyConcessionsInfo
                                // runs, so indexes here do not count a prepended WAV item.
                                AnalyticsTracker.getInstance().logEvent(
                                    ConcessionsToggleChangeResultEvent(
                                        response.data!!.concessionsSettings?.get(concessionSelected!!)?.name,
                                        OptionFormatter.toOnOff(response.data!!.concessionsSettings?.get(
                                            OptionFormatter.indexOfId(
                                                response.data!!.concessionsSettings,
                                                concessionId))?.isEnabled),
                                        "success",
                                        OptionFormatter.requiredKeys(dynamicFields),
                                        OptionFormatter.optionalKeys(dynamicFields)),
                                )
                                //Apply the latest ConcessionsInfo to the ConcessionsResponse so the view can be updated
                                applyConcessionsInfo(response.data!!)
                                resultLiveData.setValue(Resource.success<ConcessionsResponse>(concessionsResponseData))
                            }
                        }
                        else -> {}
                    }
                }
            })
    }

    /**
     * Applies the given concessions info:
     *  1) When WAV info is known and the first concession is not the "no selection" (-1) option,
     *     prepends that option with the WAV title, its toggle set to the WAV status
     *  2) Otherwise, when WAV info is known, sets the toggle of the existing first option to the WAV status
     *  3) Logs the list impression and stores the info for use in later calls
     * @param concessionsInfo
     */
    fun applyConcessionsInfo(concessionsInfo: ConcessionsResponse) {
        // Example: with wavInfo set and settings [A(id "5"), B], the result is [WAV item(id "-1"),
        // A, B]; with settings [X(id "-1"), A], only X's isEnabled is set to isWav.
        val concessions: List<DynamicFormConfig>? = concessionsInfo.concessionsSettings
        // With no wavInfo or no settings list, the response is left unchanged and is only logged
        // and stored.
        if (wavInfo != null && concessions != null) {
            // An empty list gives null here, which differs from "-1", so it becomes a one-item
            // list holding just the WAV option.
            val maybeNoSelectionItem: DynamicFormConfig? = concessions.firstOrNull()
            // Because the prepended item has id "-1", running this again on the same response
            // updates that item instead of adding a second one.
            if (maybeNoSelectionItem?.id != noSelectionId) {
                val concessionsUpdated: MutableList<DynamicFormConfig> = ArrayList()
                val noSelectionSetting = DynamicFormConfig(
                    noSelectionId,
                    wavInfo!!.wavTitle,
                    "",
                    wavInfo!!.isWav,
                    true, "", "",
                    null,
                    listOf()
                )
                // Icons are assigned only on a newly built item; an existing "-1" item keeps the
                // icons it came with.
                noSelectionSetting.enabledIcon = R.drawable.ic_wav_toggle_enabled_account
                noSelectionSetting.disabledIcon = R.drawable.ic_wav_toggle_disabled_account
                concessionsUpdated.add(noSelectionSetting)
                concessionsUpdated.addAll(concessions)
                // Replaces the list on the passed response object itself, so the caller's instance
                // changes too.
                concessionsInfo.concessionsSettings = concessionsUpdated
            } else {
                if (maybeNoSelectionItem != null) {
                    maybeNoSelectionItem.isEnabled = wavInfo!!.isWav
                }
                // Reassigns the same list; only the first item's isEnabled changed.
                concessionsInfo.concessionsSettings = concessions
            }
        }
        //Log the success
        AnalyticsTracker.getInstance().logEvent(
            ConcessionsListImpressionEvent(
                source,
                "success",
                OptionFormatter.enabledNames(concessionsInfo.concessionsSettings),
                OptionFormatter.disabledNames(concessionsInfo.concessionsSettings)
            )
        )
        //Store the concessions info
        this.concessionsResponseData = concessionsInfo
    }

    fun replaceWavInfo(wavInfo: WavInfo?) {
        // Only affects later applyConcessionsInfo calls; the stored list is not rebuilt here.
        this.wavInfo = wavInfo
    }

    /**
     * Runs a chain: log the attempt, change the stored profile, send the update, and on success
     * fetch the account again through a wrapped listener that stores the new WavInfo.
     */
    fun updateProfile(
        session: AuthSession?,
        customerId: Long?,
        clientContext: ClientContext?,
        wavRequired: Boolean?,
        updateProfileResponseListener: ResponseListener<UpdateRiderProfileResponse?>,
        accountResponseListener: ResponseListener<CreditPurchaseResponse>,
        accountErrorListener: ErrorListener
    ) {
        //Log the attempt
        AnalyticsTracker.getInstance()!!.logEvent(ConcessionsToggleChangeEvent(wavInfo?.wavTitle, OptionFormatter.toOnOff(wavRequired), "concessions_list", null, null))
        //Must be in place before sending the update.
        ViaRiderApplication.getInstance()!!.settings!!.accountData!!.riderAccount.riderProfile.setWavRequired(wavRequired)
        // The request receives the same profile object that was just changed, which is why
        // setWavRequired has to run before it is built.
        UpdateProfileRequest(
            session,
            customerId,
            ViaRiderApplication.getInstance()!!.settings!!.accountData!!.riderAccount.riderProfile,
            clientContext,
            object : ResponseListener<UpdateRiderProfileResponse?> {
                // On success the caller is told first, then the account is fetched; errors from
                // that fetch go straight to accountErrorListener without a fail event.
                override fun onResponse(updateResponse: UpdateRiderProfileResponse?) {
                    updateProfileResponseListener.onResponse(updateResponse)
                    // Fetch the account again; the wrapped listener stores the returned WavInfo
                    GetAccountRequest(
                        session,
                        customerId,
                        clientContext,
                        false,
                        wrapAccountResponseListener(accountResponseListener),
                        accountErrorListener  //Pass forward the error logging
                    )
                        .send()
                }
            },
            object : ErrorListener {
                // Update failures share accountErrorListener with the account fetch, so that
                // listener cannot tell which request failed.
                override fun onErrorResponse(error: APIError?) {
                    accountErrorListener.onErrorResponse(error)
                    // Logs the wavInfo held before the update, not wavRequired, since the refetch
                    // never ran.
                    AnalyticsTracker.getInstance().logEvent(
                        ConcessionsToggleChangeResultEvent(
                            wavInfo?.wavTitle,
                            OptionFormatter.toOnOff(wavInfo?.isWav ?: false),
                            "fail",
                            null,
                            null
                        )
                    )
                }
            }
        )
            .send()
    }

    /*
    Wraps the account listener to store the returned WavInfo and log the result
     */
    private fun wrapAccountResponseListener(accountResponseListener: ResponseListener<CreditPurchaseResponse>): ResponseListener<CreditPurchaseResponse> {
        // The caller's listener runs before wavInfo is replaced, so during that callback the view
        // model still holds the old WavInfo; a null wavInfo in the response clears it, and the
        // event then logs no title with isWav taken as false.
        return object : ResponseListener<CreditPurchaseResponse> {
            override fun onResponse(accountResponse: CreditPurchaseResponse) {
                accountResponseListener.onResponse(accountResponse)
                wavInfo = accountResponse.wavInfo
                AnalyticsTracker.getInstance().logEvent(
                    ConcessionsToggleChangeResultEvent(
                        wavInfo?.wavTitle,
                        OptionFormatter.toOnOff(wavInfo?.isWav ?: false),
                        "success",
                        null,
                        null
                    )
                )
            }
        }
    }

    companion object {
        /**
         * Id of the WAV option; it is compared as a string against the first setting's id.
         */
        private val noSelectionId = "-1"
    }
}
