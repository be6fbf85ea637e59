package via.rider.activities;

public abstract class ChangePaymentMethodActivity extends BaseRiderActivity {
}
