package via.rider.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import start.StartApp;
import via.rider.ViaRiderApplication;
import via.rider.repository.entities.PoiEntity;
import via.rider.util.ConfigurationRefresher;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.App.class)
public class PublicTransportTimetableActivityTest {

    @Test
    public void aStationsTimetableShowsItsDeparturesBothWays() throws Exception {
        StartApp.backend.addRider("Ira", "Stop", "timetable@example.com", "+12025550177", "timetable-pass");
        StartApp.logIn("timetable@example.com", "timetable-pass");
        BaseRiderActivity2 map = (BaseRiderActivity2) StartApp.openMap();
        // the city's points of interest load with its configurations when the rider comes into it, its feature toggles known
        ConfigurationRefresher.refreshFeatureToggles(map);
        StartApp.idle();
        ConfigurationRefresher.refreshConfigurations(map, null, map.getCityId(), new ActivityEventListener(map), false, false,
                map.getLastKnownLocation());
        StartApp.idle();
        PoiEntity station = ViaRiderApplication.getInstance().getRepositoryManager().getPoiRepository().getPoiById("2-atlantic-av");
        assertNotNull("the station the app loaded as a point of interest", station);

        Activity timetable = Robolectric.buildActivity(PublicTransportTimetableActivity.class,
                PublicTransportTimetableActivity.createIntent(RuntimeEnvironment.getApplication(), station,
                        new LatLng(40.7527, -73.9772), station.getLatLng(), false)).setup().get();
        StartApp.idle();

        List<String> texts = StartApp.visibleTexts(timetable);
        assertTrue(texts.toString(), texts.containsAll(List.of("Atlantic Av-Barclays Ctr",
                "2 train to Eastern Pkwy-Brooklyn Museum", "2 train to Times Sq-42 St")));
    }
}
