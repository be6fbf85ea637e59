/*
 * Maps each map pin, marker and logo to a default drawable resource id, which is taken from the
 * generated R class at compile time.
 */
package via.rider.config;

import androidx.annotation.DrawableRes;

import pickup.carts.R;

public enum SeasonalIcon {

    /* map pins */
    DESTINATION_PIN(R.drawable.marker_destination),
    ORIGIN_PIN(R.drawable.marker_origin),

    /* map markers */
    MARKER_DISABLED(R.drawable.marker_disabled),

    PICKUP_MARKER(R.drawable.pickup_marker),
    DROPOFF_MARKER(R.drawable.dropoff_marker),
    VIA_EXPRESS_MARKER(R.drawable.via_express_marker),
    VIA_EXPRESS_DROPOFF_MARKER(R.drawable.via_express_dropoff_marker),
    SHARED_TAXI_MARKER(R.drawable.shared_taxi_marker),
    MARKER_ORIGIN_TAXI(R.drawable.marker_origin_taxi),
    VAN_MARKER(R.drawable.van_marker),
    /**
     * TAXI_VAN_MARKER points at the taxi_marker drawable, which no other constant here uses.
     */
    TAXI_VAN_MARKER(R.drawable.taxi_marker),
    PUBLIC_TRANSPORT_VAN_ICON(R.drawable.van_pt_marker),

    APP_LOGO(R.drawable.ic_logo),

    PUBLIC_TRANSPORT_MARKER(R.drawable.public_transport_marker);

    /**
     * The annotation lets lint check that only drawable ids are stored here.
     */
    @DrawableRes
    private int defaultRes;

    SeasonalIcon(@DrawableRes int defaultRes) {
        this.defaultRes = defaultRes;
    }

    public int getDefaultRes() {
        return defaultRes;
    }
}
