/*
 * Storage hooks for NetworkBoundResource: after a fetch, processResponse and then saveCallResult
 * run on the disk thread, and loadPersistent supplies the stored data.
 */
package via.rider.infra.frontend.repository.core

import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import via.rider.infra.frontend.response.BaseResponse

interface StorageResourceBinder<ResultType : BaseResponse> {
    @WorkerThread
    fun saveCallResult(response: ResultType)

    @WorkerThread
    fun processResponse(response: ResultType) = response

    @MainThread
    fun loadPersistent(): LiveData<ResultType>
}
