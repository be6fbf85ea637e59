package radar.sdk.client.api.core;

import android.app.Activity;

/**
 * Stands in for the interface of the maker's Radar SDK, which is loaded by reflection and not published: the events
 * the app reports to it.
 */
public interface RadarSdk {

    void trackEvent(String eventName);

    void trackEventWithActivity(Activity activity, String eventName, String eventKey);
}
