/*
 * Keeps the latest pickup and dropoff address suggestions and their search terms in the local
 * database through AddressDao, turning Address objects into AddressEntity rows tagged with a
 * LocationType and back. Writes run fire-and-forget on the io scheduler, and each update replaces
 * the whole list for its side. List reads deliver to an OnAddressFetched callback on the main
 * thread, with null on error; the search-term getters query synchronously on the caller's thread.
 */
package via.rider.repository;

import android.location.Address;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;

import via.rider.model.LocationType;
import via.rider.repository.dao.AddressDao;
import via.rider.repository.entities.AddressEntity;
import via.rider.repository.entities.AutoCompleteSearchTermEntity;

public class SearchedAddressRepository {

    /**
     * Taken once from the shared database in the constructor, so the database manager must be
     * ready before this repository is built.
     */
    private AddressDao mAddressDao;

    public SearchedAddressRepository() {
        mAddressDao = ViaRiderDatabaseManager.getInstance()
                .getDatabase()
                .getAddressDao();
    }

    private ArrayList<Address> addressListFromSerializable(List<AddressEntity> addressEntities) {

        ArrayList<Address> result = new ArrayList<>();

        for (AddressEntity addressEntity : addressEntities) {

            // Order is kept, so callers see addresses in the order the DAO returns them.
            Address address = addressEntity.toAddress();
            result.add(address);
        }
        return result;
    }

    private List<AddressEntity> addressListToSerializable(List<Address> addresses, LocationType locationType) {

        List<AddressEntity> result = new ArrayList<>();

        for (Address address : addresses) {
            // Every address is tagged with the same location type, which is what lets pickup and
            // dropoff rows be deleted and read apart.
            result.add(new AddressEntity(address, locationType));
        }
        return result;
    }

    public void clear() {
        // Maybe.create is used only to run the deletes on an io thread. The emitter is never
        // signalled, so the subscriber gets no value.
        Maybe.create(e -> {
            mAddressDao.deleteAll();
            mAddressDao.deleteAllSearchTerms();
        })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    public void getDropoffAddress(OnAddressFetched dropoffSearchedAddressFetched) {
        mAddressDao.
                getDropoffList()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(addressEntities -> {
                    dropoffSearchedAddressFetched
                            .onFetched(addressListFromSerializable(addressEntities));
                }, throwable -> dropoffSearchedAddressFetched.onFetched(null));
    }

    public String getDropoffSearchTerm() {
        // Queries the DAO twice on the calling thread: once for the null check and once for the
        // value.
        return mAddressDao
                .getDropoffSavedSearchTerm() != null ? mAddressDao
                .getDropoffSavedSearchTerm()
                .getSearchTerm() : null;
    }

    public void getPickupAddress(OnAddressFetched pickupSearchedAddressFetched) {
        mAddressDao.
                getPickupList()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(addressEntities -> {
                    pickupSearchedAddressFetched
                            .onFetched(addressListFromSerializable(addressEntities));
                }, throwable -> pickupSearchedAddressFetched.onFetched(null));
    }

    @Nullable
    public String getPickupSearchTerm() {
        return mAddressDao
                .getPickupSavedSearchTerm() != null ? mAddressDao
                .getPickupSavedSearchTerm()
                .getSearchTerm() : null;
    }

    public void updateDropoffAddress(String searchTerm, List<Address> dropoffList) {

        Maybe.create(e -> {
            // Both deletes run before the inserts in the same background task, so the stored list
            // is replaced, never merged. A null list or an empty term leaves that part cleared.
            mAddressDao.deleteAllDopoffList();
            mAddressDao.deleteDropoffSearchTerm();
            if (dropoffList != null)
                mAddressDao.insertAll(addressListToSerializable(dropoffList, LocationType.DROPOFF));
            if (!TextUtils.isEmpty(searchTerm))
                mAddressDao
                        .saveAndReplaceSearchTerm(new AutoCompleteSearchTermEntity(searchTerm,
                                LocationType.DROPOFF.ordinal()));
        })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    public void updatePickupAddress(String searchTerm, List<Address> pickupAddressList) {
        Maybe.create(e -> {
            mAddressDao.deleteAllPickupList();
            mAddressDao.deletePickupSearchTerm();
            if (pickupAddressList != null)
                mAddressDao
                        .insertAll(addressListToSerializable(pickupAddressList,
                                LocationType.PICKUP));
            if (!TextUtils.isEmpty(searchTerm))
                mAddressDao.saveAndReplaceSearchTerm(new AutoCompleteSearchTermEntity(searchTerm,
                        LocationType.PICKUP.ordinal()));
        })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }
    
    /**
     * Receives either the mapped address list or null when the read failed.
     */
    public interface OnAddressFetched {
        void onFetched(List<Address> addressList);
    }
}
