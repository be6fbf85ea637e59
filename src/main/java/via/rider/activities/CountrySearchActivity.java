package via.rider.activities;

public abstract class CountrySearchActivity extends BaseToolbarActivity {
}
