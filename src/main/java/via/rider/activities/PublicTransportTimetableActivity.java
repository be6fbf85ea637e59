/*
 * Shows the public transport timetable for one point of interest and returns the rider's choice to
 * the calling screen. createIntent supplies the POI id, an optional origin and destination, and a
 * read-only flag as extras. After recreation, the same values come from saved state, and the POI
 * entity is then read from the local repository. Every resume and every time picked in the
 * timetable view calls loadTimetable, which requests the schedule for the current timestamp and
 * passes the response to the view. Picking a slot or the footer tracks an analytics event and
 * finishes with RESULT_OK, carrying the POI's location, description and walking time.
 */
package via.rider.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.analytics.AnalyticsTracker;
import via.rider.analytics.events.ride.PublicTransportManualSelectTimeEvent;
import via.rider.analytics.events.ride.PublicTransportSelectDepartureTimeEvent;
import via.rider.analytics.events.ride.PublicTransportTimetableImpressionEvent;
import via.rider.analytics.events.ride.PublicTransportUpdateScheduleEvent;
import via.rider.components.pubtrans.PublicTransportLineSelectionView;
import via.rider.frontend.geo.GeoPoint;
import via.rider.frontend.assignment.ScheduleSlot;
import via.rider.frontend.request.GetPublicTransportTimetableRequest;
import via.rider.frontend.request2.PoiTimetableRequest;
import via.rider.infra.logging.ViaLogger;
import via.rider.repository.entities.PoiEntity;

public class PublicTransportTimetableActivity extends BaseToolbarActivity {

    protected static final ViaLogger LOGGER = ViaLogger.getLogger(PublicTransportTimetableActivity.class);

    private String poiId;
    private LatLng origin;
    private LatLng destination;
    /**
     * Start of the shown timetable in epoch milliseconds. It is set on both onCreate paths and is
     * later unboxed by the listener and onSaveInstanceState, so it must not be null after
     * onCreate.
     */
    private Long timetableTimestamp;
    /**
     * Time that was shown before the last picker selection. It stays null until the rider first
     * picks a time and is not saved in the instance state, so after recreation update events begin
     * again from null.
     */
    private Long previousTimestamp;
    private PoiEntity poi;
    private PublicTransportLineSelectionView timetableView;
    /**
     * Passed both to the timetable request and to the view when line data is set.
     */
    private boolean readOnly;

    @Override
    protected int resolveAppsFlyerUid() {
        return R.drawable.ic_back_arrow;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_public_transport_timetable;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar_public_transport_timetable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        timetableView = findViewById(R.id.view_timetable);

        timetableView.setDateTimeListener(new PublicTransportLineSelectionView.DateTimeListener() {
            @Override
            public void onDateTimeSelected(long dateTime) {
                // Keeping the old value lets loadTimetable report a schedule change: moving from
                // 9:00 to 10:30 tracks one update event with both times.
                previousTimestamp = timetableTimestamp;
                timetableTimestamp = dateTime;

                loadTimetable();
            }

            @Override
            public long getTimestamp() {
                return timetableTimestamp;
            }
        });

        timetableView.setSelectListeners(
            PublicTransportTimetableActivity.this::onRideSelected,
            PublicTransportTimetableActivity.this::onFooterClicked);

        // A fresh launch starts the timetable at the current time, while a recreated activity
        // restores the time the rider last chose.
        if (savedInstanceState == null) {
            timetableTimestamp = System.currentTimeMillis();

            Intent intent = getIntent();
            if (intent != null) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    poiId = extras.getString("poi_id", null);
                    origin = extras.getParcelable("origin");
                    destination = extras.getParcelable("destination");
                    readOnly = extras.getBoolean("timetable_read_only", false);
                }
            }
        } else {
            // getLong would return 0 if the key were missing, but onSaveInstanceState always
            // writes it.
            timetableTimestamp = savedInstanceState.getLong("timetable_from_timestamp");
            poiId = savedInstanceState.getString("poi_id", null);
            origin = savedInstanceState.getParcelable("origin");
            destination = savedInstanceState.getParcelable("destination");
            readOnly = savedInstanceState.getBoolean("timetable_read_only", false);
        }

        // Only the id travels in the intent, so the full entity is looked up here.
        if (poiId != null) {
            poi = ViaRiderApplication.getInstance().getRepositoryManager().getPoiRepository().getPoiById(poiId);
        }

        // Later code dereferences poi without checks, so the activity finishes rather than run
        // without one; this also covers a missing poi_id extra.
        if (poi == null) {
            LOGGER.error("PoiEntity is null, finishing PublicTransportTimetableActivity");
            finish();
            return;
        }

        timetableView.setTitle(poi.getDescription());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Also runs right after onCreate, so the first load happens here, and every return to the
        // screen reloads the stored time.
        loadTimetable();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putLong("timetable_from_timestamp", timetableTimestamp);
        outState.putString("poi_id", poiId);
        outState.putParcelable("origin", origin);
        outState.putParcelable("destination", destination);
        outState.putBoolean("timetable_read_only", readOnly);
    }

    /**
     * poi must not be null because its id is read at once. origin and destination may be null;
     * loadTimetable then sends null points.
     */
    public static Intent createIntent(Context context, PoiEntity poi, LatLng origin, LatLng destination, boolean readOnly) {
        Intent intent = new Intent(context, PublicTransportTimetableActivity.class);
        intent.putExtra("poi_id", poi.getPoiId());
        intent.putExtra("origin", origin);
        intent.putExtra("destination", destination);
        intent.putExtra("timetable_read_only", readOnly);

        return intent;
    }

    private void loadTimetable() {
        // The picker time and loading state are updated before sending, so the view reflects the
        // requested time while the response is pending.
        timetableView.setTime(timetableTimestamp);
        timetableView.showLoading();
        PoiTimetableRequest request = new PoiTimetableRequest(getCredentials(), getCityId(), getDeviceInfo(),
                poiId, origin != null ? GeoPoint.fromGoogle(origin) : null, destination != null ? GeoPoint.fromGoogle(destination) : null, timetableTimestamp, poi.getWalkingTimeToWlp(), readOnly);
        new GetPublicTransportTimetableRequest(request, response -> {
            // The timestamp is read when the response arrives, not when the request was sent.
            timetableView.setLineData(response, timetableTimestamp, readOnly);

            AnalyticsTracker.getInstance().track(new PublicTransportTimetableImpressionEvent(response, poi.getDescription(), timetableTimestamp, true, null));
            // The schedule update is reported only when the user switched to a different time
            if (previousTimestamp != null && previousTimestamp.longValue() != timetableTimestamp.longValue()) {
                AnalyticsTracker.getInstance().track(new PublicTransportUpdateScheduleEvent(poi.getDescription(), previousTimestamp, timetableTimestamp, true, null));
            }
        },
        error -> showErrorDialog(error, (dialog, which) -> {
            AnalyticsTracker.getInstance().track(new PublicTransportTimetableImpressionEvent(null, poi.getDescription(), timetableTimestamp, false, error.getFrontendError()));
            // Same test as on success: an update event is sent only after a real time change, with
            // the frontend error attached.
            if (previousTimestamp != null && previousTimestamp.longValue() != timetableTimestamp.longValue()) {
                AnalyticsTracker.getInstance().track(new PublicTransportUpdateScheduleEvent(poi.getDescription(), previousTimestamp, timetableTimestamp, false, error.getFrontendError()));
            }
            finish();
        })).send();
    }

    private void onRideSelected(ScheduleSlot scheduleSlot) {
        // Reports the requested timetable time together with the chosen slot's start, end and
        // footer before returning the slot.
        AnalyticsTracker.getInstance().track(new PublicTransportSelectDepartureTimeEvent(poi.getDescription(), timetableTimestamp, scheduleSlot.getFromTimestampInMillis(), scheduleSlot.getToTimestampInMillis(), scheduleSlot.getFooter()));
        finishWithResult(scheduleSlot);
    }

    private void onFooterClicked(View view) {
        AnalyticsTracker.getInstance().track(new PublicTransportManualSelectTimeEvent(poi.getDescription(), timetableTimestamp));
        // A footer click returns no slot, only the POI fields.
        finishWithResult(null);
    }

    private void finishWithResult(@Nullable ScheduleSlot scheduleSlot) {
        Intent intent = new Intent();
        // With a null slot, the result has neither ride timestamp extra but still carries the POI
        // location, description and walking time.
        if (scheduleSlot != null) {
            intent.putExtra("public_transport_ride_timestamp", scheduleSlot.getFromTimestampInMillis());
            intent.putExtra("public_transport_ride_end_timestamp", scheduleSlot.getToTimestampInMillis());
        }
        intent.putExtra("walking_time_to_wlp", poi.getWalkingTimeToWlp());
        intent.putExtra("poi_location", poi.getLatLng());
        intent.putExtra("description", poi.getDescription());

        setResult(RESULT_OK, intent);
        finish();
    }

}
