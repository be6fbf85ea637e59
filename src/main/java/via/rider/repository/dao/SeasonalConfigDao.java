/*
 * Declares Room access to three tables used for seasonal theming: config rows, custom icons with
 * file paths and custom colors with values. Each can be read, inserted with replacement of a
 * conflicting row, deleted as one entity or cleared as a whole table.
 */
package via.rider.repository.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import via.rider.repository.entities.CustomColorEntity;
import via.rider.repository.entities.CustomIconEntity;
import via.rider.repository.entities.SeasonalConfigEntity;

@Dao
public interface SeasonalConfigDao {

    /**
     * Returns every config row with no filter or order, leaving the choice among them to the
     * caller.
     */
    @Query("SELECT * FROM seasonalconfigentity")
    List<SeasonalConfigEntity> getSeasonalConfig();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertSeasonalConfig(SeasonalConfigEntity seasonalConfig);

    @Query("DELETE FROM seasonalconfigentity")
    void deleteSeasonalConfig();

    /**
     * Name lookups return a list, empty when nothing matches, so callers must handle zero or
     * several rows.
     */
    @Query("SELECT * FROM customiconentity WHERE name == :name")
    List<CustomIconEntity> getCustomIcon(String name);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertIcon(CustomIconEntity icon);

    @Delete
    void deleteCustomIcon(CustomIconEntity icon);

    @Query("DELETE FROM customiconentity")
    void deleteAllCustomIcons();

    @Query("SELECT * FROM customcolorentity WHERE name == :name")
    List<CustomColorEntity> getCustomColor(String name);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertColor(CustomColorEntity color);

    @Delete
    void deleteCustomColor(CustomColorEntity color);

    @Query("DELETE FROM customcolorentity")
    void deleteAllCustomColors();
}
