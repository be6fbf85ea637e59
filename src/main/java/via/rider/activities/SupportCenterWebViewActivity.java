package via.rider.activities;

import android.view.MenuItem;

/**
 * Support center web view that clears its history when the toolbar home button is pressed.
 */
public class SupportCenterWebViewActivity extends GenericWebViewActivity {

    /**
     * Only home clears the web view's history. Every item, home included, then goes to the base
     * class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            getWebView().clearHistory();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean shouldGoBackOnFinish() {
        return false;
    }
}
