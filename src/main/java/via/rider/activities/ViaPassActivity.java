package via.rider.activities;

public abstract class ViaPassActivity extends BasePaymentActivity {
}
