/*
 * Drives one LiveData of Resource states from a network binder and a storage binder, both optional
 * and supplied by subclasses. Construction posts requestResource to the main thread. It emits
 * LOADING, reads stored data and asks shouldFetch, then either sends the request or republishes
 * stored data as SUCCESS. With storage, a successful response is saved on the disk thread and the
 * reloaded store becomes the SUCCESS source, while a failure re-emits stored data as ERROR.
 * Observers becoming active or inactive make ResultLiveData resend or cancel the remembered call.
 */
package via.rider.infra.frontend.repository.core

import androidx.annotation.MainThread
import androidx.annotation.RestrictTo
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import via.rider.infra.frontend.BaseRequest
import via.rider.infra.frontend.error.APIError
import via.rider.infra.frontend.listeners.ErrorListener
import via.rider.infra.frontend.listeners.ResponseListener
import via.rider.infra.frontend.response.BaseResponse
import via.rider.infra.viewmodels.livedata.EmptyLiveData

/**
 * A repository which manages operations against Network and storage.
 */
abstract class NetworkBoundResource<ResultType : BaseResponse> @MainThread constructor() {
    /**
     * Holds the last request sent, which cancelCall and resendCall act on; it stays null if
     * createCall returned null.
     */
    private var call: BaseRequest<ResultType, *>? = null
    private val result: ResultLiveData = ResultLiveData()

    internal fun fetchResource(networkBinder: NetworkResourceBinder<ResultType>?,
                               storageBinder: StorageResourceBinder<ResultType>?,
                               persistentSource: LiveData<ResultType>) {
        val call = networkBinder?.createCall()
        if (call != null) {
            this.call = call

            if (storageBinder != null) {
                // While the request is in flight, each stored value is published as LOADING.
                result.addSource(persistentSource) { setValue(Resource.loading(it)) }
                call.send(object : ResponseListener<ResultType> {
                    override fun onResponse(response: ResultType) {
                        val proccessedResponse = networkBinder.onFetchSucceed(response)
                        // Stops the LOADING updates from the store before the response is written.
                        result.removeSource(persistentSource)
                        val processedResponse = Runnable {
                            storageBinder.saveCallResult(storageBinder.processResponse(proccessedResponse))
                            // addSource must be called on the main thread, so the reloaded store
                            // is attached there only after the save finishes.
                            AppExecutors.mainThread.execute {
                                result.addSource(storageBinder.loadPersistent()) {
                                    setValue(Resource.success(it))
                                }
                            }
                        }

                        AppExecutors.diskIO.execute(processedResponse)
                    }
                }, object : ErrorListener {
                    override fun onErrorResponse(e: APIError) {
                        val e = networkBinder.onFetchFailed(e)
                        result.removeSource(persistentSource)
                        // Re-adding the source makes it deliver its current value again, if it has
                        // one, now as ERROR carrying the stored data.
                        result.addSource(persistentSource) {
                            setValue(Resource.error(e, it))
                        }
                    }
                })


            } else {
                call.send(object : ResponseListener<ResultType> {
                    override fun onResponse(response: ResultType) {
                        val processed = networkBinder.onFetchSucceed(response)
                        setValue(Resource.success(processed))
                    }
                }, object : ErrorListener {
                    override fun onErrorResponse(e: APIError) {
                        val processedError = networkBinder.onFetchFailed(e)
                        setValue(Resource.error(processedError, null))
                    }
                })
            }
        } else if (storageBinder != null) {
            // No call was created, so stored data is shown as SUCCESS with no fetch.
            result.addSource(persistentSource) { setValue(Resource.success(it)) }
        }
    }

    private fun requestResource() {
        // Written directly rather than through setValue, so LOADING is published even when it
        // equals the current value.
        result.setValue(Resource.loading(null))
        val binder = networkBinder
        val storageSaver = storageBinder

        if (storageSaver != null) {
            val persistentSource = storageSaver.loadPersistent()
            result.addSource(persistentSource) {
                // Removed on the first value so the fetch decision runs once; otherwise each store
                // update would trigger another fetch.
                result.removeSource(persistentSource)
                if (binder != null && binder.shouldFetch(it)) {
                    fetchResource(binder, storageSaver, persistentSource)
                } else {
                    result.addSource(persistentSource) {
                        setValue(Resource.success(it))
                    }
                }
            }
        } else binder?.let {
            // Without storage, the empty source is only passed along, because the network-only
            // branch never reads it.
            fetchResource(it, null, EmptyLiveData.create())
        }
    }

    @get:RestrictTo(RestrictTo.Scope.SUBCLASSES)
    protected open val networkBinder: NetworkResourceBinder<ResultType>?
        get() = null

    @get:RestrictTo(RestrictTo.Scope.SUBCLASSES)
    protected open val storageBinder: StorageResourceBinder<ResultType>?
        get() = null

    @MainThread
    internal fun setValue(resource: Resource<ResultType>) {
        // Skips repeated states; Resource is a data class, so equality compares status, data and
        // error.
        if (result.value != resource) {
            result.setValue(resource)
        }
    }

    init {
        AppExecutors.mainThread.execute { requestResource() }
    }

    fun asLiveData(): LiveData<Resource<ResultType>> {
        return result
    }

    // by default the call when inactive is cancelled
    open val cancelWhenInactive: Boolean
        get() = true

    // by default when active we do not send the call again
    open val resendWhenActive: Boolean
        get() = false

    private inner class ResultLiveData : MediatorLiveData<Resource<ResultType>>() {
        override fun onActive() {
            super.onActive()
            resendCall()
        }

        override fun onInactive() {
            cancelCall()
            super.onInactive()
        }
    }

    fun cancelCall() =
            call?.takeIf { cancelWhenInactive }?.let {
                it.cancel()
            }

    fun resendCall() =
            call?.takeIf { resendWhenActive && it.isCancelled }?.let {
                requestResource()
                it
            }
}
