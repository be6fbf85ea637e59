/*
 * Builds the analytics event for switching the Wav setting. It reports whether the setting is on
 * and whether a promo code was used, each as a Yes or No string, with the mParticle UserPreference
 * type.
 */
package via.rider.settings.events;

import com.mparticle.MParticle;

import java.util.HashMap;

import via.rider.analytics.AnalyticsEvent;

public class WavToggleEvent extends AnalyticsEvent {
    public WavToggleEvent(boolean isWavOn, boolean isPromoCodeUsed) {
        HashMap<String, String> params = getParams();
        params.put("is_wav", isWavOn ? "Yes" : "No");
        params.put("is_promo", isPromoCodeUsed ? "Yes" : "No");
    }

    @Override
    public String getName() {
        return "wav_toggle";
    }

    @Override
    public String getEventType() {
        return MParticle.EventType.UserPreference.toString();
    }
}
