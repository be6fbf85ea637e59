/*
 * A LiveData whose only value is null, posted once at construction and delivered later on the main
 * thread.
 */
package via.rider.infra.viewmodels.livedata

import androidx.lifecycle.LiveData

class EmptyLiveData<T> private constructor() : LiveData<T>() {
    companion object {
        fun <T> create(): LiveData<T> {
            return EmptyLiveData()
        }
    }

    init {
        postValue(null)
    }
}
