/*
 * Gives each ride offering a string resource id for its display name, fixed when the constant is
 * declared; getTextId returns that id, so callers look up the text through Android resources
 * rather than using the constant's name.
 */
package via.rider.frontend.assignment;

import androidx.annotation.StringRes;

import pickup.carts.R;

public enum RideSupplier {
    VIA(R.string.ride_supplier_via),
    VIA_EXPRESS(R.string.ride_supplier_via_express),
    VIA_PRIVATE(R.string.ride_supplier_via_private),
    SHARED_TAXI(R.string.ride_supplier_shared_taxi),
    FLEX(R.string.ride_supplier_flex),
    PUBLIC_TRANSPORT(R.string.ride_supplier_public_transport);

    @StringRes
    private final int textId;

    RideSupplier(@StringRes int textId) {
        this.textId = textId;
    }

    @StringRes
    public int getTextId() {
        return textId;
    }
}
