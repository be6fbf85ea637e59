package via.rider.eventbus.event

import via.rider.infra.frontend.error.APIError

/**
 * Data class event wrapping an APIError, so equal events hold equal errors.
 */
data class TimeSlotsMethodsErrorEvent(val error: APIError)
