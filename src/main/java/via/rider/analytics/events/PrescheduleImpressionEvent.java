/*
 * Builds the prescheduler impression event from its origin, the device's Android id and, when
 * there is one, the rider's time selection. PrescheduleSelection is an immutable holder that turns
 * a departure-option flag into a usage label and keeps the from and to timestamps. The event
 * constructor reads those values back through its getters.
 */
package via.rider.analytics.events;

import android.content.Context;

import com.mparticle.MParticle;

import java.util.HashMap;

import via.rider.analytics.AnalyticsEvent;
import via.rider.util.ClientInfoProvider;

public class PrescheduleImpressionEvent extends AnalyticsEvent {
    public PrescheduleImpressionEvent(Context context, String origin, PrescheduleSelection selection) {
        // The double-brace initializer creates an anonymous HashMap subclass that captures
        // context, origin and selection, then copies its entries into the event parameters.
        getParams().putAll(new HashMap<String, String>() {{
            put("origin", origin);
            put("device_id", ClientInfoProvider.getAndroidId(context));

            // With a null selection only origin and device_id are sent, and timetable_usage,
            // from_ts and to_ts are left out.
            if (selection != null) {
                put("timetable_usage", selection.getUsage());
                put("from_ts", String.valueOf(selection.getFromTs()));
                put("to_ts", String.valueOf(selection.getToTs()));
            }
        }});
    }

    @Override
    public String getName() {
        return "prescheduler_impression";
    }

    @Override
    public String getEventType() {
        return MParticle.EventType.Navigation.toString();
    }

    public static class PrescheduleSelection {
        private final String usage;
        private final long fromTs;
        private final long toTs;

        public PrescheduleSelection(boolean isDepartureOption, long fromTs, long toTs) {
            // A true flag gives departure_option and false gives manual.
            this.usage = isDepartureOption ? "departure_option" : "manual";
            this.fromTs = fromTs;
            this.toTs = toTs;
        }

        public long getFromTs() {
            return fromTs;
        }

        public String getUsage() {
            return usage;
        }

        public long getToTs() {
            return toTs;
        }
    }
}
