package zendesk.core;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Stands in for Zendesk Core's entry point (com.zendesk:core, not served): holds the help centre's address,
 * the app's ids and the identity set for it.
 */
public enum Zendesk {
    INSTANCE;

    private Context context;
    private String url;
    private String applicationId;
    private String oauthClientId;
    private Identity identity;

    public void init(Context context, String url, String applicationId, String oauthClientId) {
        Uri uri = url == null ? null : Uri.parse(url);
        if (uri == null || !"https".equals(uri.getScheme()) || TextUtils.isEmpty(uri.getHost())) {
            throw new IllegalArgumentException("Zendesk URL must be an https address: " + url);
        }
        if (TextUtils.isEmpty(applicationId) || TextUtils.isEmpty(oauthClientId)) {
            throw new IllegalArgumentException("Zendesk application id and client id are required");
        }
        this.context = context.getApplicationContext();
        this.url = url;
        this.applicationId = applicationId;
        this.oauthClientId = oauthClientId;
    }

    public boolean isInitialized() {
        return url != null;
    }

    public String getZendeskUrl() {
        return url;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getOauthClientId() {
        return oauthClientId;
    }

    public Context getContext() {
        return context;
    }

    public void setIdentity(Identity identity) {
        this.identity = identity;
    }

    public Identity getIdentity() {
        return identity;
    }
}
