package via.rider.activities;

public abstract class PromoCodesActivity extends BaseToolbarActivity {
}
