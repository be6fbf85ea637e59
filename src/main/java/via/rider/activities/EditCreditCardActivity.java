package via.rider.activities;

public abstract class EditCreditCardActivity extends BasePaymentActivity {
}
