package via.rider.infra.frontend.repository.core

/**
 * The loading status of a [Resource].
 */
enum class Status {
    SUCCESS,
    ERROR,
    LOADING
}
