/*
 * A Room table row describing one seasonal configuration, keyed by its version string. It holds
 * start and expiration times as longs, a city id and a ready flag.
 */
package via.rider.repository.entities;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class SeasonalConfigEntity {

    @PrimaryKey
    @NonNull
    private String version;
    private long startDate;
    private long expirationDate;
    /**
     * The constructor doesn't take this flag, so it starts false on every new instance and changes
     * only through setReady.
     */
    private boolean isReady;
    private long cityId;

    public SeasonalConfigEntity(@NonNull String version, long startDate, long expirationDate, long cityId) {
        this.version = version;
        this.startDate = startDate;
        this.expirationDate = expirationDate;
        this.cityId = cityId;
    }

    @NonNull
    public String getVersion() {
        return version;
    }

    public long getStartDate() {
        return startDate;
    }

    public long getExpirationDate() {
        return expirationDate;
    }

    public boolean isReady() {
        return isReady;
    }

    public long getCityId() {
        return cityId;
    }

    public void setReady(boolean ready) {
        isReady = ready;
    }
}
