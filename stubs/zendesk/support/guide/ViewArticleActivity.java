/*
 * Only builds a UiConfig that writes the contact-us visibility flag as an Intent extra.
 */
package zendesk.support.guide;

import android.app.Activity;

import zendesk.support.UiConfig;

/**
 * Stands in for Zendesk Guide's article screen (com.zendesk:guide, not served): only its configuration builder.
 */
public class ViewArticleActivity extends Activity {

    public static final String EXTRA_CONTACT_US_VISIBLE = "zendesk.support.guide.article.contact_us";

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean contactUsButtonVisible = true;

        public Builder withContactUsButtonVisible(boolean visible) {
            this.contactUsButtonVisible = visible;
            return this;
        }

        public UiConfig config() {
            boolean visible = contactUsButtonVisible;
            return intent -> intent.putExtra(EXTRA_CONTACT_US_VISIBLE, visible);
        }
    }
}
