/*
 * Caches a geocoded place in the Room database, keyed by its place id, with its name, coordinates
 * and the time it was stored. There are two ways to build it. The @Ignore constructor flattens an
 * API Place by reading its geometry's location for latitude and longitude, and stamps the entry
 * with the current time. The five-argument constructor is left for Room to rebuild a row, and it
 * takes updatedAt exactly as stored.
 */
package via.rider.repository.entities;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import via.rider.frontend.geocode.Place;

@Entity
public class GooglePlaceEntity {

    @PrimaryKey
    @NonNull
    private String placeId;
    private String name;
    private double latitude;
    private double longitude;

    /**
     * Wall-clock milliseconds since the epoch, taken when the entity was built from a Place. When
     * Room rebuilds a row, the value passes through unchanged.
     */
    private long updatedAt;

    // Builds the cached entity from an API place, stamped with the current time
    @Ignore
    public GooglePlaceEntity(@NonNull Place place) {
        setPlaceId(place.getPlaceId());
        setName(place.getName());
        // The Place must carry a geometry with a location. Both coordinates are read through that
        // same chain.
        setLatitude(place.getGeometry().getLocation().getLat());
        setLongitude(place.getGeometry().getLocation().getLng());
        setUpdatedAt(System.currentTimeMillis());
    }

    public GooglePlaceEntity(@NonNull String placeId, String name, double latitude, double longitude, long updatedAt) {
        this.placeId = placeId;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.updatedAt = updatedAt;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    @NonNull
    public String getPlaceId() {
        return placeId;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlaceId(@NonNull String placeId) {
        this.placeId = placeId;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }
}
