/*
 * Extends Place with a placeId that doubles as its priority, a separate id, and an optional icon
 * factory that draws a map icon at the place's coordinates.
 */
package via.rider.model;

import android.graphics.Bitmap;
import android.location.Address;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

import via.rider.controllers.PoiController;
import via.rider.frontend.geo.GeoPoint;

public class ExtendedPlace extends Place implements Serializable {

    private int placeId;
    private int id;
    /**
     * Transient, so it is null after Java deserialization and createIcon then returns null.
     */
    private transient PoiController.PoiIconFactory iconFactory;

    /**
     * Only this constructor sets id; the others leave it 0.
     */
    public ExtendedPlace(int id, double latitude, double longitude, String address, int placeId, String name) {
        super(latitude, longitude, address);
        this.id = id;
        this.placeId = placeId;
        this.name = name;
    }

    public ExtendedPlace(double latitude, double longitude, String address, int id, String name) {
        super(latitude, longitude, address);
        this.placeId = id;
        this.name = name;
    }

    public ExtendedPlace(double latitude, double longitude, String address, int id, String name, PoiController.PoiIconFactory iconFactory) {
        super(latitude, longitude, address);
        this.placeId = id;
        this.name = name;
        this.iconFactory = iconFactory;
    }

    public ExtendedPlace(Address address, int id, String type) {
        super(address);
        this.placeId = id;
        // The feature name is used only when it is non-empty and no type is given; otherwise the
        // type becomes the name. Example: feature "Central Station" with type null gives "Central
        // Station", and with type "Home" gives "Home".
        if (!TextUtils.isEmpty(address.getFeatureName()) && TextUtils.isEmpty(type)) {
            this.name = address.getFeatureName();
        } else {
            this.name = type;
        }
    }

    /**
     * Copies coordinates, address and region from the given place; its name and short address are
     * not carried over.
     */
    public ExtendedPlace(Place p, int id) {
        super(p.getLatitude(), p.getLongitude(), p.getAddress(), p.getRegion());
        this.placeId = id;
    }

    public ExtendedPlace(int placeId) {
        this.placeId = placeId;
    }

    public int getId() {
        return id;
    }

    public GeoPoint getLatLngPair() {
        return new GeoPoint(getLatitude(), getLongitude());
    }

    @Nullable
    public Bitmap createIcon() {
        return iconFactory != null ? iconFactory.getPoiBitmap(new LatLng(getLatitude(), getLongitude())) : null;
    }

    public int getPriority() {
        return placeId;
    }
}
