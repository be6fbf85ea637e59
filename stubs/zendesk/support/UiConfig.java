package zendesk.support;

import android.content.Intent;

/**
 * Stands in for Zendesk Support's UiConfig (com.zendesk:support, not served): settings a screen of the help centre reads.
 */
public interface UiConfig {

    /** Writes these settings into the intent that opens the screen. */
    void writeTo(Intent intent);
}
