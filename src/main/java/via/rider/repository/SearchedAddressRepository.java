package via.rider.repository;

import android.location.Address;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import f.b.f0.a_2;
import f.b.i_2;

import java.util.ArrayList;
import java.util.List;

import via.rider.model.LocationType;
import via.rider.repository.dao.AddressDao;
import via.rider.repository.entities.AddressEntity;
import via.rider.repository.entities.AutoCompleteSearchTermEntity;

public class SearchedAddressRepository {

    private AddressDao mAddressDao;

    public SearchedAddressRepository() {
        mAddressDao = ViaRiderDatabaseManager.getInstance()
                .getDatabase()
                .getAddressDao();
    }

    private ArrayList<Address> addressListFromSerializable(List<AddressEntity> addressEntities) {

        ArrayList<Address> result = new ArrayList<>();

        for (AddressEntity addressEntity : addressEntities) {

            Address address = addressEntity.toAddress();
            result.add(address);
        }
        return result;
    }

    private List<AddressEntity> addressListToSerializable(List<Address> addresses, LocationType locationType) {

        List<AddressEntity> result = new ArrayList<>();

        for (Address address : addresses) {
            result.add(new AddressEntity(address, locationType));
        }
        return result;
    }

    public void clear() {
        i_2.a(e -> {
            mAddressDao.deleteAll();
            mAddressDao.deleteAllSearchTerms();
        })
                .a(a_2.a())
                .a();
    }

    public void getDropoffAddress(OnAddressFetched dropoffSearchedAddressFetched) {
        mAddressDao.
                getDropoffList()
                .a(f.b.z.b.a_2.a())
                .b(a_2.d())
                .a(addressEntities -> {
                    dropoffSearchedAddressFetched
                            .onFetched(addressListFromSerializable(addressEntities));
                }, throwable -> dropoffSearchedAddressFetched.onFetched(null));
    }

    public String getDropoffSearchTerm() {
        return mAddressDao
                .getDropoffSavedSearchTerm() != null ? mAddressDao
                .getDropoffSavedSearchTerm()
                .getSearchTerm() : null;
    }

    public void getPickupAddress(OnAddressFetched pickupSearchedAddressFetched) {
        mAddressDao.
                getPickupList()
                .a(f.b.z.b.a_2.a())
                .b(a_2.d())
                .a(addressEntities -> {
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

        i_2.a(e -> {
            mAddressDao.deleteAllDopoffList();
            mAddressDao.deleteDropoffSearchTerm();
            if (dropoffList != null)
                mAddressDao.insertAll(addressListToSerializable(dropoffList, LocationType.DROPOFF));
            if (!TextUtils.isEmpty(searchTerm))
                mAddressDao
                        .saveAndReplaceSearchTerm(new AutoCompleteSearchTermEntity(searchTerm,
                                LocationType.DROPOFF.ordinal()));
        })
                .a(a_2.a())
                .a();
    }

    public void updatePickupAddress(String searchTerm, List<Address> pickupAddressList) {
        i_2.a(e -> {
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
                .a(a_2.a())
                .a();
    }
    
    public interface OnAddressFetched {
        void onFetched(List<Address> addressList);
    }
}
