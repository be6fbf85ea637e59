package via.rider.activities;

public abstract class FavoritePickupDropoffActivity extends BaseAddressSearchActivity {
}
