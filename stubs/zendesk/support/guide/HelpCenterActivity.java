package zendesk.support.guide;

import android.app.Activity;

/**
 * Stands in for Zendesk Guide's help centre screen (com.zendesk:guide, not served): only its configuration builder.
 */
public class HelpCenterActivity extends Activity {

    public static HelpCenterUiConfig.Builder builder() {
        return new HelpCenterUiConfig.Builder();
    }
}
