/*
 * Pairs each kind of transport with a lowercase string label and a drawable icon. The four train
 * variants all share the train icon.
 */
package via.rider.activities.multileg

import androidx.annotation.DrawableRes
import pickup.carts.R

enum class TransportType(val label: String, @get:DrawableRes val iconRes: Int) {
    BUS("bus", R.drawable.ic_bus_journey),
    TRAIN("train", R.drawable.ic_train_journey),
    COMMUTER_TRAIN("commuter_train", R.drawable.ic_train_journey),
    HIGH_SPEED_TRAIN("high_speed_train", R.drawable.ic_train_journey),
    LONG_DISTANCE_TRAIN("long_distance_train", R.drawable.ic_train_journey),
    TRAM("tram", R.drawable.ic_tram_journey),
    SUBWAY("subway", R.drawable.ic_subway_journey),
    WALKING("walking", R.drawable.ic_walking_journey),
    VIA("via", R.drawable.ic_via_journey);

    companion object
}
