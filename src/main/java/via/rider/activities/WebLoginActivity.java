package via.rider.activities;

public abstract class WebLoginActivity extends BaseWebViewActivity {
}
