/*
 * Checks that AddressEntity is built from an android.location.Address and a LocationType and can
 * be turned back into an Address with toAddress. The check covers name, coordinates and a place id
 * carried in the Address extras under a fixed key.
 */
package via.rider.repository.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.location.Address;
import android.os.Bundle;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

import via.rider.model.LocationType;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddressEntityTest {

    /**
     * The test defines the extras key itself, so it must match the key AddressEntity reads and
     * writes.
     */
    private static final String PLACE_ID_EXTRA = "via.rider.activities.SuggestedAddressUtils.BUNDLE_PREDICTION_PLACE_ID";

    @Test
    public void searchedAddressKeepsItsListAndPlaceIdThroughTheTable() {
        Address address = new Address(Locale.US);
        address.setFeatureName("Penn Station");
        address.setLatitude(40.7506);
        address.setLongitude(-73.9935);
        Bundle extras = new Bundle();
        extras.putString(PLACE_ID_EXTRA, "ChIJ123");
        address.setExtras(extras);

        // DROPOFF is stored as type 1. The second test shows PICKUP stored as 0.
        AddressEntity entity = new AddressEntity(address, LocationType.DROPOFF);

        assertEquals("Penn Station", entity.getName());
        assertEquals("ChIJ123", entity.getPlaceId());
        assertEquals(1, entity.getAddressType());

        Address restored = entity.toAddress();
        assertEquals("Penn Station", restored.getFeatureName());
        // A delta of 0 requires the coordinates to come back exactly.
        assertEquals(40.7506, restored.getLatitude(), 0);
        assertEquals(-73.9935, restored.getLongitude(), 0);
        assertEquals("ChIJ123", restored.getExtras().getString(PLACE_ID_EXTRA));
    }

    @Test
    public void predictionWithoutCoordinatesOrPlaceId() {
        Address address = new Address(Locale.US);
        address.setFeatureName("Somewhere");

        AddressEntity entity = new AddressEntity(address, LocationType.PICKUP);

        assertEquals(0, entity.getAddressType());
        assertNull(entity.getPlaceId());
        // With no place id, the rebuilt Address has no extras bundle at all (null, not an empty
        // bundle).
        assertNull(entity.toAddress().getExtras());
    }
}
