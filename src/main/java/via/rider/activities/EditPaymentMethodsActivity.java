package via.rider.activities;

public abstract class EditPaymentMethodsActivity extends BaseRiderActivity {
}
