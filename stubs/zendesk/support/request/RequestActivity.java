package zendesk.support.request;

import android.app.Activity;
import android.content.Intent;

import zendesk.support.UiConfig;

/**
 * Stands in for Zendesk Support's request screen (com.zendesk:support, not served): only its configuration builder.
 */
public class RequestActivity extends Activity {

    public static final String EXTRA_REQUEST_CONFIG = "zendesk.support.request.config";

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public UiConfig config() {
            return intent -> intent.putExtra(EXTRA_REQUEST_CONFIG, true);
        }
    }
}
