/*
 * Checks what the launcher activity does at start-up. With no session it shows a splash fragment
 * and then onboarding, whose Get Started button starts the phone login. With a stored session it
 * starts MapActivity and finishes itself, and the map then shows its fragments and one drawn
 * service area. StartApp.screen serves as a short description of an activity and its fragments,
 * and is compared by prefix.
 */
package via.rider.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import pickup.carts.R;
import playservices.MapsHost;
import start.StartApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.App.class)
public class HomeActivityTest {

    @Test
    public void launcherShowsSplashThenOnboardingWhoseGetStartedLeadsToLogIn() throws Exception {
        ActivityController<? extends Activity> controller = StartApp.launch();
        Activity home = controller.get();
        assertEquals(HomeActivity.class, home.getClass());
        // The splash is checked before the controller is driven through start, postCreate, resume
        // and visible below.
        assertTrue(StartApp.screen(home), StartApp.screen(home).startsWith("HomeActivity [SplashFragment]"));

        controller.start().postCreate(null).resume().visible();
        // Idles up to five times and stops early once onboarding shows. If it never shows, the
        // assertion after the loop reports the screen.
        for (int i = 0; i < 5 && !StartApp.screen(home).startsWith("HomeActivity [OnboardingFragment]"); i++) {
            StartApp.idle();
        }
        assertTrue(StartApp.screen(home), StartApp.screen(home).startsWith("HomeActivity [OnboardingFragment]"));
        assertTrue(StartApp.visibleTexts(home).contains(home.getString(R.string.get_started)));

        home.findViewById(R.id.btnGetStarted).performClick();
        StartApp.idle();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginPhoneActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aStoredSessionGoesOnToTheMap() throws Exception {
        StartApp.backend.addRider("Noa", "Bar", "noa@example.com", "+12025550188", "secret2");
        StartApp.logIn("noa@example.com", "secret2");

        ActivityController<? extends Activity> controller = StartApp.launch();
        controller.start().postCreate(null).resume().visible();
        Intent next = null;
        // Allows up to five idle rounds for the launcher to start its next activity, and stops at
        // the first one it starts.
        for (int i = 0; i < 5 && next == null; i++) {
            StartApp.idle();
            next = shadowOf(controller.get()).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(MapActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());

        Activity map = Robolectric.buildActivity(MapActivity.class, next).setup().get();
        StartApp.idle();
        assertTrue(StartApp.screen(map), StartApp.screen(map).startsWith("MapActivity [MapFragment, NavigationDrawerFragment]"));
        // Exactly one area must be drawn on the last map MapsHost recorded; the message names it
        // as the city's service area.
        assertEquals("the city's service area is drawn on the map", 1, MapsHost.lastMap().areas().size());
    }
}
