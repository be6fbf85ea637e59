/*
 * Other-type event webview_result, with the screen source, the result string and the web view
 * type, each as given.
 */
package via.rider.analytics.signup;

import com.mparticle.MParticle;
import via.rider.analytics.AnalyticsEvent;

public class WebviewResultEvent extends AnalyticsEvent {
    public WebviewResultEvent(String screenSource, String result, String webViewType) {
        getParams().put("screen_source", screenSource);
        getParams().put("result", result);
        getParams().put("webview_type", webViewType);
    }

    @Override
    public String getName() {
        return "webview_result";
    }

    @Override
    public String getEventType() {
        return MParticle.EventType.Other.toString();
    }
}
