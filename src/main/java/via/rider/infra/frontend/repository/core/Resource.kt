package via.rider.infra.frontend.repository.core

/**
 * A generic class that holds a value with its loading status.
 */
data class Resource<out T>(val status: Status, val data: T?, val error: Exception?) {
    /**
     * Equality is structural. Error may still carry cached data, and loading carries null or
     * cached data.
     */
    companion object {

        fun <T> success(data: T): Resource<T> {
            return Resource(Status.SUCCESS, data, null)
        }

        fun <T> error(err: Exception, data: T?): Resource<T> {
            return Resource(Status.ERROR, data, err)
        }

        fun <T> loading(data: T?): Resource<T> {
            return Resource(Status.LOADING, data, null)
        }
    }
}
