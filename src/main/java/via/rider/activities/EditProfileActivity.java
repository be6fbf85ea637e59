package via.rider.activities;

public abstract class EditProfileActivity extends BaseProfilePaymentActivity {
}
