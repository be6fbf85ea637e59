/*
 * Room row for a searched address, keyed by its non-null name, that converts from and back to
 * android.location.Address. The Address constructor copies the coordinates, feature name and a
 * place id carried in the address extras. toAddress rebuilds an Address that uses the same extras
 * key, so the place id survives the round trip.
 */
package via.rider.repository.entities;

import android.location.Address;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.util.Locale;

import via.rider.model.LocationType;

@Entity
public class AddressEntity {

    private static final String BUNDLE_PREDICTION_PLACE_ID = "via.rider.activities.SuggestedAddressUtils.BUNDLE_PREDICTION_PLACE_ID";

    private double latitude;
    private double longitude;
    /**
     * The name is the primary key, so two addresses with the same feature name, or two without one
     * (both stored as empty), share one key.
     */
    @PrimaryKey
    @NonNull
    private String name = "";
    private String placeId;
    private int addressType;

    public AddressEntity() {
    }

    // Keeps a searched address of the given pickup/dropoff list; the place id travels in the address extras
    @Ignore
    public AddressEntity(@NonNull Address address, @NonNull LocationType locationType) {
        // A coordinate the source address lacks stays at 0.0.
        if (address.hasLatitude()) {
            latitude = address.getLatitude();
        }
        if (address.hasLongitude()) {
            longitude = address.getLongitude();
        }
        name = address.getFeatureName() != null ? address.getFeatureName() : "";
        // Without extras, or without the key in them, placeId stays null.
        placeId = address.getExtras() != null ? address.getExtras().getString(BUNDLE_PREDICTION_PLACE_ID) : null;
        // The enum ordinal is stored, so reordering the LocationType constants would change the
        // meaning of rows already saved.
        addressType = locationType.ordinal();
    }

    public Address toAddress() {
        // Uses the current default locale, not the locale of the original Address. Both
        // coordinates are always set, so a stored 0.0 comes back as a real coordinate.
        Address address = new Address(Locale.getDefault());
        address.setFeatureName(name);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        // Extras are attached only when a place id exists; otherwise the returned Address carries
        // none.
        if (placeId != null) {
            Bundle bundle = new Bundle();
            bundle.putString(BUNDLE_PREDICTION_PLACE_ID, placeId);
            address.setExtras(bundle);
        }
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @NonNull
    public String getName() {
        return name;
    }

    public String getPlaceId() {
        return placeId;
    }

    public int getAddressType() {
        return addressType;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setName(@NonNull String name) {
        this.name = name;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public void setAddressType(int addressType) {
        this.addressType = addressType;
    }
}
