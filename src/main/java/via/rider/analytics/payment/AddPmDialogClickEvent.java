/*
 * Reports a click inside the add-payment-method dialog as an Other event, copying the six
 * arguments under fixed keys. Type, source and screen are marked non-null. pmType, action and
 * result may be null, and a null is stored as a null value under its key.
 */
package via.rider.analytics.payment;

import androidx.annotation.NonNull;

import com.mparticle.MParticle;

import via.rider.analytics.AnalyticsEvent;

public class AddPmDialogClickEvent extends AnalyticsEvent {

    public AddPmDialogClickEvent(@NonNull String eventType, @NonNull String eventSource,
                                      @NonNull String accessFromScreen, String pmType,
                                      String action, String result) {
        getParams().put("type", eventType);
        getParams().put("source", eventSource);
        getParams().put("access_from_screen", accessFromScreen);
        getParams().put("pm_type", pmType);
        getParams().put("action", action);
        getParams().put("result", result);
    }

    @Override
    public String getName() {
        return "add_pm_dialog_click";
    }

    @Override
    public String getEventType() {
        return MParticle.EventType.Other.toString();
    }
}
