/*
 * Declares Room access to cached places keyed by place id: lookup of one row or of all rows, an
 * insert that replaces a conflicting row, and deletion by entity.
 */
package via.rider.repository.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import via.rider.repository.entities.GooglePlaceEntity;

@Dao
public interface GooglePlacesDao {

    @Query("SELECT * FROM googleplaceentity WHERE placeId == :placeId")
    GooglePlaceEntity getPlace(String placeId);

    @Query("SELECT * FROM googleplaceentity")
    List<GooglePlaceEntity> getAllPlaces();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrReplace(GooglePlaceEntity place);

    @Delete
    void deletePlace(GooglePlaceEntity place);
}
