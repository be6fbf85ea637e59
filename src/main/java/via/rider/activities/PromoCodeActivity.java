package via.rider.activities;

public abstract class PromoCodeActivity extends BaseToolbarActivity {
}
