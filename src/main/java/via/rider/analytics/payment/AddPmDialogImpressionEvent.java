/*
 * Reports that the add-payment-method dialog was shown, as an Other event carrying its type,
 * source, screen and optional pmType under fixed keys. A null pmType is stored as a null value
 * rather than left out.
 */
package via.rider.analytics.payment;

import androidx.annotation.NonNull;

import com.mparticle.MParticle;

import via.rider.analytics.AnalyticsEvent;

public class AddPmDialogImpressionEvent extends AnalyticsEvent {

    public AddPmDialogImpressionEvent(@NonNull String eventType, @NonNull String eventSource,
                                      @NonNull String accessFromScreen, String pmType) {
        getParams().put("type", eventType);
        getParams().put("source", eventSource);
        getParams().put("access_from_screen", accessFromScreen);
        getParams().put("pm_type", pmType);
    }

    @Override
    public String getName() {
        return "add_pm_dialog_impression";
    }

    @Override
    public String getEventType() {
        return MParticle.EventType.Other.toString();
    }
}
