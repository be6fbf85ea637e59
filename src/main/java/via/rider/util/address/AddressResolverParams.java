/*
 * Bundles what an address lookup needs: a coordinate, the location type it is for, whether it came
 * from a polygon selection, and the listener to notify. Values are set once in the constructor and
 * only read afterwards through getters, and toString prints all four.
 */
package via.rider.util.address;

import com.google.android.gms.maps.model.LatLng;

import via.rider.listeners.ItemSelectListener;
import via.rider.model.LocationType;

public class AddressResolverParams {
    private final LatLng mLatLng;
    private final LocationType mAddressType;
    private final ItemSelectListener mCallback;
    /**
     * Not final, but no method in this class changes it after construction.
     */
    private boolean mIsPolygonSelection;

    public AddressResolverParams(LatLng latLng, LocationType addressType, boolean isPolygonSelection, ItemSelectListener callback) {
        this.mLatLng = latLng;
        this.mAddressType = addressType;
        this.mCallback = callback;
        this.mIsPolygonSelection = isPolygonSelection;
    }

    public LocationType getAddressType() {
        return mAddressType;
    }

    public ItemSelectListener getCallback() {
        return mCallback;
    }

    public LatLng getLatLng() {
        return mLatLng;
    }

    public boolean getPolygonSelection() {
        return mIsPolygonSelection;
    }

    @Override
    public String toString() {
        return "AddressResolverParams{" +
                "mLatLng=" + mLatLng +
                ", mAddressType=" + mAddressType +
                ", mCallback=" + mCallback +
                ", mIsPolygonSelection=" + mIsPolygonSelection +
                '}';
    }
}
