/*
 * Books a multi-leg public transport ride and advances it once so the map shows the accepted trip.
 * Tapping the trip's top view must open the route screen, which lists the ride leg, the train leg
 * and the walk to the drop-off. The ride is then advanced three more times so it ends.
 */
package via.rider.activities.multileg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import pickup.carts.R;
import start.StartApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.App.class)
public class MultilegRouteActivityTest {

    @Test
    public void theTripOfARideOnAMultiLegProposalOpensFromTheMapWithItsLegs() throws Exception {
        String email = "multileg@example.com";
        StartApp.backend.addRider("Lee", "Transit", email, "+12025550177", "multileg-pass");
        StartApp.logIn(email, "multileg-pass");
        // The last argument picks the multi-leg public transport proposal; the coordinates set
        // pick-up and drop-off.
        StartApp.backend.bookRide(email, 40.7527, -73.9772, 40.6712, -73.9636, "multi_leg_public_transportation");
        StartApp.backend.advanceRide(email);
        Activity map = StartApp.openMap();

        View trip = map.findViewById(R.id.accepted_proposal_inter_modal_top_view);
        // isShown is true only if the view and all its ancestors are visible, so this confirms the
        // map displays the accepted multi-leg trip.
        assertTrue(StartApp.screen(map), trip.isShown());
        trip.performClick();
        Intent next = shadowOf(map).getNextStartedActivity();
        // The tap's recorded intent is checked by class name and then used to build the route
        // screen directly.
        assertEquals(MultilegRouteActivity.class.getName(), next.getComponent().getClassName());
        Activity route = Robolectric.buildActivity(MultilegRouteActivity.class, next).setup().get();
        StartApp.idle();

        List<String> texts = StartApp.visibleTexts(route);
        assertTrue(texts.toString(), texts.containsAll(List.of("Ride with Via to Times Sq-42 St",
                "Take the 2 train to Eastern Pkwy-Brooklyn Museum", "Walk to Drop-off")));

        // the ride ends (arrived, boarded, dropped off), so that its driver is free for the other tests
        for (int i = 0; i < 3; i++) {
            StartApp.backend.advanceRide(email);
        }
    }
}
