/*
 * Navigation event webview_impression for a shown web view, with payment method type, screen
 * source, country phone code, web view type and access screen.
 */
package via.rider.analytics.signup;

import com.mparticle.MParticle;
import via.rider.analytics.AnalyticsEvent;

public class WebviewImpressionEvent extends AnalyticsEvent {
    public WebviewImpressionEvent(String pmType, String screenSource, String countryPhoneCode, String webViewType, String accessFrom) {
        getParams().put("pm_type", pmType);
        getParams().put("screen_source", screenSource);
        getParams().put("country_phone_code", countryPhoneCode);
        getParams().put("webview_type", webViewType);
        // Every value is stored as given, nulls included.
        getParams().put("access_from_screen", accessFrom);
    }

    @Override
    public String getName() {
        return "webview_impression";
    }

    @Override
    public String getEventType() {
        return MParticle.EventType.Navigation.toString();
    }
}
