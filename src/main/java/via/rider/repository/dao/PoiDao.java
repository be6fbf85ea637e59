/*
 * Declares Room access to points of interest: single and bulk inserts that replace conflicting
 * rows, deletion of one row or of all rows, and reads of all, favorite or on-map entries. Each
 * read is offered both as a direct list and as LiveData.
 */
package via.rider.repository.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import via.rider.repository.entities.PoiEntity;

@Dao
public interface PoiDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(PoiEntity poi);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<PoiEntity> poiList);

    @Delete
    void delete(PoiEntity poi);

    @Query("DELETE FROM PoiEntity")
    void deleteAll();

    /**
     * IS is used rather than =, so a null id matches rows whose poiId is NULL instead of matching
     * nothing.
     */
    @Query("SELECT * from PoiEntity WHERE poiId is :id")
    PoiEntity getPoiById(String id);

    @Query("SELECT * from PoiEntity")
    LiveData<List<PoiEntity>> getPoiListAsync();

    @Query("SELECT * from PoiEntity")
    List<PoiEntity> getPoiList();

    /**
     * Unlike the direct favorite list below, this LiveData variant is sorted by short description.
     */
    @Query("SELECT * FROM PoiEntity WHERE isFavorite is 1 ORDER BY shortDescription ASC")
    LiveData<List<PoiEntity>> getFavoritePoiListAsync();

    @Query("SELECT * from PoiEntity WHERE isFavorite is 1")
    List<PoiEntity> getFavoritePoiList();

    /**
     * The flags are compared with IS 1, so a row whose flag is 0 or NULL is left out.
     */
    @Query("SELECT * FROM PoiEntity WHERE isOnMap is 1")
    LiveData<List<PoiEntity>> getMapPoiListAsync();

    @Query("SELECT * from PoiEntity WHERE isOnMap is 1")
    List<PoiEntity> getMapPoiList();
}
