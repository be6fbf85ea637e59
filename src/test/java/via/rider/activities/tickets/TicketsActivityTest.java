/*
 * Robolectric tests of the tickets screen, reached from the map's side menu after logging in a
 * rider seeded in StartApp's backend. They check the screen's title and that the pager holds one
 * page per ticket. They also check that the pages survive a turn to landscape, and the message
 * shown when the rider has no tickets.
 */
package via.rider.activities.tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import pickup.carts.R;
import start.StartApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.App.class)
public class TicketsActivityTest {

    /**
     * Every rider here shares one password, so only the email varies. The method asserts that the
     * menu entry starts the tickets screen, then returns the controller so a test can drive later
     * lifecycle changes.
     */
    private ActivityController<TicketsActivity> openTickets(String email) throws Exception {
        StartApp.logIn(email, "ticket-pass");
        Intent tickets = StartApp.openMenu(StartApp.openMap(), "Tickets");
        assertEquals(TicketsActivity.class.getName(), tickets.getComponent().getClassName());
        ActivityController<TicketsActivity> screen = Robolectric.buildActivity(TicketsActivity.class, tickets).setup();
        StartApp.idle();
        return screen;
    }

    @Test
    public void theRidersTicketsShowOnePerPage() throws Exception {
        StartApp.backend.addRider("Tom", "Ray", "tickets@example.com", "+12025550161", "ticket-pass");
        // Two tickets must give the pager an adapter count of 2.
        StartApp.backend.addTicket("tickets@example.com");
        StartApp.backend.addTicket("tickets@example.com");
        Activity activity = openTickets("tickets@example.com").get();

        assertTrue(StartApp.screen(activity), StartApp.visibleTexts(activity).contains("My tickets"));
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.ticketsViewPager)).getAdapter().getCount());
    }

    @Test
    public void theTicketsStayWhenThePhoneTurns() throws Exception {
        StartApp.backend.addRider("Eve", "Ray", "turning@example.com", "+12025550165", "ticket-pass");
        StartApp.backend.addTicket("turning@example.com");
        ActivityController<TicketsActivity> screen = openTickets("turning@example.com");

        // This adds the landscape qualifier to the current ones. configurationChange then applies
        // it and may recreate the activity, which is why screen.get() is read afresh afterwards.
        RuntimeEnvironment.setQualifiers("+land");
        screen.configurationChange();
        StartApp.idle();
        assertTrue(StartApp.screen(screen.get()), StartApp.visibleTexts(screen.get()).contains("My tickets"));
        // The single ticket must still be one page after the turn.
        assertEquals(1, ((ViewPager) screen.get().findViewById(R.id.ticketsViewPager)).getAdapter().getCount());
    }

    @Test
    public void aRiderWithoutTicketsIsToldSo() throws Exception {
        StartApp.backend.addRider("Ann", "Ray", "no.tickets@example.com", "+12025550162", "ticket-pass");
        Activity activity = openTickets("no.tickets@example.com").get();

        // With no tickets added for this rider, the screen must show its empty-state text.
        assertTrue(StartApp.screen(activity), StartApp.visibleTexts(activity).contains("You have no tickets yet"));
    }
}
