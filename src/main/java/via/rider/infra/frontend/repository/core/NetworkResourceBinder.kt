/*
 * Network hooks for NetworkBoundResource: createCall builds the request or returns null to skip
 * fetching, shouldFetch judges stored data, and the fetch hooks pass values through unchanged.
 */
package via.rider.infra.frontend.repository.core

import androidx.annotation.MainThread
import via.rider.infra.frontend.BaseRequest
import via.rider.infra.frontend.error.APIError
import via.rider.infra.frontend.response.BaseResponse

interface NetworkResourceBinder<ResultType : BaseResponse> {

    @MainThread
    fun shouldFetch(response: ResultType): Boolean = true

    @MainThread
    fun createCall(): BaseRequest<ResultType, *>?

    fun onFetchSucceed(data: ResultType) = data
    fun onFetchFailed(error: APIError) = error
}
