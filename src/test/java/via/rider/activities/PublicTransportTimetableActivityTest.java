/*
 * Tests the path from a station marker on the map to its timetable and back. A logged-in rider's
 * map is moved onto a station until the map host shows a marker there; clicking it opens a
 * point-of-interest dialog whose action starts the timetable screen. The timetable is checked for
 * both directions and a departures line, and its result is handed back to the map so the station
 * becomes the pick-up.
 */
package via.rider.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import pickup.carts.R;
import playservices.MapsHost;
import start.StartApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.App.class)
public class PublicTransportTimetableActivityTest {

    @Test
    public void aStationTappedOnTheMapShowsItsTimetableBothWays() throws Exception {
        StartApp.backend.addRider("Ira", "Stop", "timetable@example.com", "+12025550177", "timetable-pass");
        StartApp.logIn("timetable@example.com", "timetable-pass");
        MapActivity map = (MapActivity) StartApp.openMap();
        LatLng station = new LatLng(40.6845, -73.9779);
        // Zoom 18 on the station's coordinates makes the app load markers for that area; markers
        // appear asynchronously.
        map.getGoogleMapController().getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(station, 18));
        // idleUntil keeps idling until the latest hosted map has a marker whose position equals
        // the station exactly, since plain idling may return before markers are added.
        StartApp.idleUntil(() -> MapsHost.lastMap().markers().stream().anyMatch(m -> station.equals(m.getPosition())));

        MapsHost.HostedMap shown = MapsHost.lastMap();
        MarkerOptions marker = shown.markers().stream().filter(m -> station.equals(m.getPosition())).findFirst()
                .orElseThrow(() -> new AssertionError("no marker on the station"));
        shown.click(marker);
        StartApp.idle();
        // The marker click shows a dialog, and its btnPoiAction is what starts the timetable
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPoiAction).performClick();
        StartApp.idle();

        Intent started = shadowOf(map).getNextStartedActivity();
        Activity timetable = Robolectric.buildActivity(PublicTransportTimetableActivity.class, started).setup().get();
        StartApp.idle();
        List<String> texts = StartApp.visibleTexts(timetable);
        assertTrue(texts.toString(), texts.containsAll(List.of("Atlantic Av-Barclays Ctr",
                "2 train to Eastern Pkwy-Brooklyn Museum", "2 train to Times Sq-42 St")));
        // The departure time changes between runs, so only its shape is checked: for example
        // "Departures from Atlantic Av-Barclays Ctr: Mon Jan 5 9:30" matches, with a three-letter
        // day and month, a one- or two-digit day, then H:MM or HH:MM.
        assertTrue(texts.toString(), texts.stream().anyMatch(text ->
                text.matches("Departures from Atlantic Av-Barclays Ctr: [A-Z][a-z]{2} [A-Z][a-z]{2} \\d{1,2} \\d{1,2}:\\d{2}.*")));

        // the rider takes the station as pick-up
        timetable.findViewById(R.id.btnManualSelect).performClick();
        // The timetable's result is delivered to the map by hand; without it the map never learns
        // the chosen station.
        shadowOf(map).receiveResult(started, shadowOf(timetable).getResultCode(), shadowOf(timetable).getResultIntent());
        StartApp.idle();
        assertTrue(StartApp.visibleTexts(map).toString(), StartApp.visibleTexts(map).contains("Atlantic Av-Barclays Ctr"));
    }
}
