/*
 * A two-value mode choosing between a pickup window and a single pickup ETA.
 */
package via.rider.frontend.assignment

import java.io.Serializable

enum class EtaDisplayMode : Serializable {
    PICKUP_WINDOW,
    PICKUP_ETA
}
