/*
 * Declares Room access to two tables: saved addresses, split by addressType 0 for pickup and 1 for
 * dropoff, and autocomplete search terms, split the same way by autoCompleteAddressType. The
 * pickup and dropoff address lists are returned as RxJava Singles. The other reads return their
 * result directly. Inserts replace any row whose key conflicts.
 */
package via.rider.repository.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import io.reactivex.Single;

import java.util.List;

import via.rider.repository.entities.AddressEntity;
import via.rider.repository.entities.AutoCompleteSearchTermEntity;

@Dao
public interface AddressDao {

    @Query("SELECT * FROM addressentity")
    List<AddressEntity> getAll();

    @Query("SELECT * FROM addressentity WHERE addressType == 0")
    Single<List<AddressEntity>> getPickupList();

    @Query("SELECT * FROM addressentity WHERE addressType == 1")
    Single<List<AddressEntity>> getDropoffList();

    /**
     * Returns null when no pickup term is stored. When several rows match, only the first is
     * returned.
     */
    @Query("SELECT * FROM autocompletesearchtermentity WHERE autoCompleteAddressType == 0")
    AutoCompleteSearchTermEntity getPickupSavedSearchTerm();

    @Query("SELECT * FROM autocompletesearchtermentity WHERE autoCompleteAddressType == 1")
    AutoCompleteSearchTermEntity getDropoffSavedSearchTerm();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void saveAndReplaceSearchTerm(AutoCompleteSearchTermEntity autocompleteSaerchTerm);

    /**
     * Each address that conflicts with an existing row's key replaces that row, and the whole list
     * is written in one transaction.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<AddressEntity> addresses);

    @Query("DELETE FROM addressentity")
    public void deleteAll();

    @Query("DELETE FROM addressentity WHERE addressType == 0")
    public void deleteAllPickupList();

    @Query("DELETE FROM addressentity WHERE addressType == 1")
    public void deleteAllDopoffList();

    @Query("DELETE FROM autocompletesearchtermentity")
    void deleteAllSearchTerms();
    @Query("DELETE FROM autocompletesearchtermentity WHERE autoCompleteAddressType == 0")
    void deletePickupSearchTerm();
    @Query("DELETE FROM autocompletesearchtermentity WHERE autoCompleteAddressType == 1")
    void deleteDropoffSearchTerm();
}
