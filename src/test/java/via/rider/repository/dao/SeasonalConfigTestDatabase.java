package via.rider.repository.dao;

import androidx.room.RoomDatabase;

/**
 * A Room database of the seasonal config tables only, created with ViaRiderDatabase_Impl's statements.
 */
public abstract class SeasonalConfigTestDatabase extends RoomDatabase {
    public abstract SeasonalConfigDao getSeasonalConfigDao();
}
