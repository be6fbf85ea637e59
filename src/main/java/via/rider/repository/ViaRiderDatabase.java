/*
 * The Room database definition at schema version 14, listing eight entity classes as tables. Room
 * generates the implementing class. Each abstract getter returns one of five DAOs;
 * SeasonalConfigRepository, for example, gets its DAO through getSeasonalConfigDao via the
 * database manager.
 */
package via.rider.repository;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import via.rider.repository.dao.AddressDao;
import via.rider.repository.dao.ExpenseCodeDao;
import via.rider.repository.dao.GooglePlacesDao;
import via.rider.repository.dao.PoiDao;
import via.rider.repository.dao.SeasonalConfigDao;
import via.rider.repository.entities.AddressEntity;
import via.rider.repository.entities.AutoCompleteSearchTermEntity;
import via.rider.repository.entities.CustomColorEntity;
import via.rider.repository.entities.CustomIconEntity;
import via.rider.repository.entities.ExpenseCodeEntity;
import via.rider.repository.entities.GooglePlaceEntity;
import via.rider.repository.entities.PoiEntity;
import via.rider.repository.entities.SeasonalConfigEntity;

@Database(entities = {
        AddressEntity.class, SeasonalConfigEntity.class, CustomIconEntity.class, CustomColorEntity.class,
        AutoCompleteSearchTermEntity.class, GooglePlaceEntity.class, ExpenseCodeEntity.class, PoiEntity.class},
        version = 14)
public abstract class ViaRiderDatabase extends RoomDatabase {
    abstract public SeasonalConfigDao getSeasonalConfigDao();

    abstract public AddressDao getAddressDao();

    abstract public GooglePlacesDao getGooglePlacesDao();

    abstract public ExpenseCodeDao getExpenseCodeDao();

    abstract public PoiDao getPoiDao();
}
