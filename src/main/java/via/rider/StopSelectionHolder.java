/*
 * Remembers the geocoded location type chosen for the pickup stop and for the drop-off stop.
 * setSelection reads the type from the holder's address entity; setting or clearing the pickup
 * also clears the drop-off, so the drop-off has to be chosen after the pickup.
 */
package via.rider;

import androidx.annotation.Nullable;

import via.rider.frontend.geocode.GeocodedGeometry;
import via.rider.model.LocationType;
import via.rider.util.address.resolve.AddressEntityHolder;

public class StopSelectionHolder {

	private GeocodedGeometry.LocationType pickupSelection;
	private GeocodedGeometry.LocationType dropoffSelection;

	public StopSelectionHolder() {
		// initialize to no stop selected
	}

	public void setSelection(LocationType type, @Nullable AddressEntityHolder holder) {
		// A null holder stores null, which is how clearSelection works.
		GeocodedGeometry.LocationType selection = holder != null ? holder.getAddressEntity().getAddressType() : null;

		switch (type) {
			case PICKUP:
				pickupSelection = selection;
				dropoffSelection = null; // clear out drop-off selection
				break;
			case DROPOFF:
				dropoffSelection = selection;
				break;
			default:
				// Any other location type leaves both selections unchanged.
				break;
		}
	}

	public GeocodedGeometry.LocationType getSelection(LocationType type) {
		switch (type) {
			case PICKUP:
				return pickupSelection;
			case DROPOFF:
				return dropoffSelection;
			default:
				return null;
		}
	}

	public void clearSelection(LocationType type) {
		setSelection(type, null);
	}
}
