/*
 * Builds the analytics event for a failed menu icon download, recording the retry number as a
 * decimal string and the icon URL as given, with the mParticle Other type.
 */
package via.rider.h.d.sidemenu;

import com.mparticle.MParticle;

import java.util.HashMap;

import via.rider.analytics.AnalyticsEvent;

public class MenuIconDownloadFailEvent extends AnalyticsEvent {
    public MenuIconDownloadFailEvent(int retryNum, String iconUrl) {
        HashMap<String, String> params = getParams();
        params.put("retry_num", String.valueOf(retryNum));
        params.put("icon_url", iconUrl);
    }

    @Override
    public String getName() {
        return "menu_icon_download_fail";
    }

    @Override
    public String getEventType() {
        return MParticle.EventType.Other.toString();
    }
}
