package via.rider.activities;

public abstract class WebPaymentsActivity extends BaseWebViewActivity {
}
