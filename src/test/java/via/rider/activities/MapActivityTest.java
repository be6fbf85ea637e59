/*
 * Exercises the map screen under Robolectric: where it opens, its markers and profile list, rides
 * searched, priced and booked, a cancelled request, favourites saved and chosen, a booking with no
 * driver, and the too-close error. openMap registers and logs in a rider, places the device,
 * launches the app and follows its first started activity to MapActivity. The helpers then act
 * through the views: rideTo sets the pick-up and searches a drop-off, search and choose pick from
 * the suggestion lists, and book confirms a proposal and builds the searching screen. The map,
 * favourites and searching controllers are kept in opened, and closeScreens tears them down after
 * each test.
 */
package via.rider.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static via.rider.activities.FlowSteps.tap;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import pickup.carts.R;
import via.rider.model.ExtendedPlace;
import via.rider.repository.FavoritesAddressRepository;
import playservices.MapsHost;
import start.StartApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.App.class)
public class MapActivityTest {
    /**
     * This is static because the static helpers add to it. It must be cleared after each test, as
     * closeScreens does, or a later test would tear down the same screens again.
     */
    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<? extends Activity> controller : opened) {
            // Pause, stop and destroy run the lifecycle in reverse, so each screen's teardown code
            // runs before the next test starts.
            controller.pause().stop().destroy();
        }
        opened.clear();
    }

    @Test
    public void theMapOpensOnTheRiderWithTheAddressThere() throws Exception {
        MapActivity map = openMap("map.opens@example.com", 40.758, -73.9855);

        // The camera target must equal the device location given to openMap, which shows that the
        // map centres on the rider.
        assertEquals(new LatLng(40.758, -73.9855), MapsHost.lastMap().camera().target);
        assertEquals("1560 Broadway, New York", text(map, R.id.tvPickupLocationAddress));
    }

    @Test
    public void theMapShowsTheRiderAndTheCitysStationsAndTheAccountListsTheProfiles() throws Exception {
        MapActivity map = openMap("map.city@example.com", 40.6845, -73.9779);
        LatLng station = new LatLng(40.6845, -73.9779);
        // Zooming to level 18 on a station's coordinates and then waiting for a marker at exactly
        // that spot gives the asynchronous marker update time to run.
        map.getGoogleMapController().getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(station, 18));
        StartApp.idleUntil(() -> MapsHost.lastMap().markers().stream().anyMatch(m -> station.equals(m.getPosition())));

        assertTrue(MapsHost.lastMap().markers().stream().anyMatch(m -> station.equals(m.getPosition())));
        assertEquals("Ada Map", text(map, R.id.drawer_username));
        FlowSteps.openSideMenu(map);
        // Tapping the rider's name in the side menu starts ProfileActivity, which is built from
        // that started intent.
        tap(map, "Ada Map");
        ProfileActivity account = Robolectric.buildActivity(ProfileActivity.class, FlowSteps.next(map)).setup().get();
        StartApp.idle();
        // the business profile the rider can add
        assertEquals(StartApp.screen(account), 1, ((RecyclerView) account.findViewById(R.id.rvProfiles)).getChildCount());
    }

    @Test
    public void aRideChosenBySearchIsProposedWithPricesAndBooked() throws Exception {
        MapActivity map = openMap("map.search@example.com", 40.758, -73.9855);

        // Searching a pick-up moves the camera onto the chosen place, and this is checked before
        // the drop-off is set.
        search(map, R.id.llDescribePickup, R.id.pickup_input_text, "grand");
        assertEquals(new LatLng(40.7527, -73.9772), MapsHost.lastMap().camera().target);
        rideTo(map, "empire");

        assertEquals("Grand Central Terminal, 89 E 42nd St", text(map, R.id.tvPickupLocationAddress));
        assertEquals("Empire State Building, 20 W 34th St", text(map, R.id.tvDropoffLocationAddress));
        // Exactly two markers are expected, so any other marker still on the map at this point
        // fails the test.
        assertEquals("pick-up and drop-off markers", 2, MapsHost.lastMap().markers().size());
        List<String> texts = StartApp.visibleTexts(map);
        assertTrue(texts.toString(), texts.contains("Shared") && texts.contains("$4.03"));
        assertTrue(texts.toString(), texts.contains("Private") && texts.contains("$8.15"));

        // Position 1 selects the proposal that the searching screen then shows at $8.15, the
        // private price checked above.
        Activity searching = book(map, 1);
        assertTrue(StartApp.screen(searching), StartApp.visibleTexts(searching).contains("$8.15"));
        assertTrue(!searching.isFinishing());
    }

    @Test
    public void theSelectedProposalTappedShowsHowItsPriceIsMade() throws Exception {
        MapActivity map = openMap("map.price@example.com", 40.7527, -73.9772);
        rideTo(map, "empire");

        // Tapping the proposal at position 0 is what opens its price breakdown.
        choose(map.findViewById(R.id.rvNewProposals), 0);
        StartApp.idleUntil(() -> map.findViewById(R.id.pricingBreakdownView).isShown());
        RecyclerView rows = map.findViewById(R.id.rvPriceBreakdown);
        // The breakdown list is measured and laid out by hand at 1080 by up to 1920 pixels,
        // because a RecyclerView creates no rows until it is laid out and their texts could not be
        // collected otherwise.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, 1920);

        List<String> texts = StartApp.visibleTexts(map);
        // The shared fare adds up from its rows: a $3.00 base fare plus $1.03 for distance gives
        // the $4.03 total.
        assertTrue(texts.toString(), texts.containsAll(List.of("Shared ride", "Base fare", "$3.00", "Distance, 0.9 km", "$1.03", "$4.03")));
    }

    @Test
    public void aRequestCancelledWhileSearchingForADriverIsNoLongerHeld() throws Exception {
        MapActivity map = openMap("map.cancel@example.com", 40.758, -73.9855);
        rideTo(map, "empire");
        Activity searching = book(map, 0);
        // The backend ride must be SEARCHING_FOR_DRIVER before cancelling, so the null read later
        // shows that the cancel removed it.
        assertEquals("SEARCHING_FOR_DRIVER", StartApp.backend.rideOf("map.cancel@example.com").get("status").asText());

        tap(searching, searching.getString(R.string.cancel));
        StartApp.idle();
        // Cancel asks for confirmation first; only after Yes does the screen finish and the
        // backend drop the ride.
        FlowSteps.clickDialogButton(searching.getString(R.string.yes));
        StartApp.idle();

        assertTrue(searching.isFinishing());
        assertNull(StartApp.backend.rideOf("map.cancel@example.com"));
    }

    @Test
    public void aFavouriteSavedFromTheFavoritesScreenIsThePlaceChosen() throws Exception {
        MapActivity map = openMap("map.newfavourite@example.com", 40.758, -73.9855);
        // The pick-up is set first, so the favourite saved below is taken as the drop-off, which
        // the last assertion checks.
        map.findViewById(R.id.btnSetPickup).performClick();
        StartApp.idle();
        Intent started = StartApp.openMenu(map, "Favorites");
        ActivityController<FavoritePickupDropoffActivity> controller = Robolectric.buildActivity(FavoritePickupDropoffActivity.class, started).setup();
        opened.add(controller);
        FavoritePickupDropoffActivity favorites = controller.get();
        StartApp.idle();

        ((EditText) favorites.findViewById(R.id.favorite_name)).setText("Art");
        search(favorites, R.id.pu_do_card_view, R.id.pickup_input_text, "museum");
        tap(favorites, favorites.getString(R.string.ok));
        StartApp.idle();
        // The favourites screen's result is passed back to the map by hand, because the two
        // activities were built separately.
        shadowOf(map).receiveResult(started, shadowOf(favorites).getResultCode(), shadowOf(favorites).getResultIntent());
        StartApp.idle();

        // The saved place is found by the name typed above, and orElseThrow fails the test if no
        // place was saved under it.
        ExtendedPlace saved = FavoritesAddressRepository.getInstance().getFavoritesList().stream()
                .filter(place -> "Art".equals(place.getName())).findFirst().orElseThrow(AssertionError::new);
        assertEquals("Brooklyn Museum, 200 Eastern Pkwy", saved.getAddress());
        assertEquals("Brooklyn Museum, 200 Eastern Pkwy", text(map, R.id.tvDropoffLocationAddress));
    }

    @Test
    public void aSavedFavouriteIsChosenAsTheDropoff() throws Exception {
        // The favourite is stored before the map opens, so it is already among the drop-off
        // suggestions.
        FavoritesAddressRepository.getInstance().addAddress(new ExtendedPlace(7, 40.7678, -73.9718, "64th St and 5th Ave", 0, "Zoo"));
        MapActivity map = openMap("map.favourite@example.com", 40.758, -73.9855);
        map.findViewById(R.id.btnSetPickup).performClick();
        StartApp.idle();

        chooseListed(map.findViewById(R.id.dropoff_suggestions_layout), "Zoo");
        StartApp.idle();

        assertEquals("Zoo", text(map, R.id.tvDropoffLocationAddress));
        // The second marker must sit at the favourite's coordinates.
        assertEquals(new LatLng(40.7678, -73.9718), MapsHost.lastMap().markers().get(1).getPosition());
        assertTrue(StartApp.visibleTexts(map).toString(), StartApp.visibleTexts(map).contains("$4.90"));
    }

    @Test
    public void aBookedRideWithNoDriverNearReturnsToTheMapWithItsMessage() throws Exception {
        // Booking from this pick-up is expected to find no driver, so the searching screen
        // finishes at once and its result must go back to the map.
        MapActivity map = openMap("map.nodriver@example.com", 40.6712, -73.9636);
        rideTo(map, "grand");

        Activity searching = book(map, 0);
        assertTrue(searching.isFinishing());
        // book only peeked at the started intent, so getNextStartedActivity still returns that
        // same intent here, and receiveResult can match it.
        shadowOf(map).receiveResult(shadowOf(map).getNextStartedActivity(), shadowOf(searching).getResultCode(),
                shadowOf(searching).getResultIntent());
        StartApp.idle();

        assertTrue(dialogTexts().toString(), dialogTexts().contains("No driver is available near 200 Eastern Pkwy, New York right now"));
        assertEquals("the map is back to setting the pick-up", View.VISIBLE, map.findViewById(R.id.btnSetPickup).getVisibility());
    }

    @Test
    public void aDropoffTooCloseToThePickupShowsTheProposalsErrorUntilAnotherIsChosen() throws Exception {
        MapActivity map = openMap("map.tooclose@example.com", 40.7484, -73.9857);
        rideTo(map, "grand");
        assertTrue(StartApp.visibleTexts(map).toString(), StartApp.visibleTexts(map).contains("$4.03"));
        // Replacing the drop-off with one close to the pick-up must replace the proposals with the
        // error text.
        search(map, R.id.llDescribeDropoff, R.id.dropoff_input_text, "empire");

        assertTrue(StartApp.visibleTexts(map).toString(),
                StartApp.visibleTexts(map).contains("The pick-up and the drop-off are too close to each other"));

        // A farther drop-off must remove the error and show new prices, and the earlier $4.03 must
        // not come back.
        search(map, R.id.llDescribeDropoff, R.id.dropoff_input_text, "zoo");
        List<String> texts = StartApp.visibleTexts(map);
        assertFalse(texts.toString(), texts.contains("The pick-up and the drop-off are too close to each other"));
        assertFalse(texts.toString(), texts.contains("$4.03"));
        assertTrue(texts.toString(), texts.contains("$5.95") && texts.contains("$12.14"));
    }

    /**
     * The rider is logged in before launch so that the app starts signed in. The launched screen
     * is then idled up to five times until it starts an activity, and the test fails if it never
     * does. MapActivity is built from that intent.
     */
    private static MapActivity openMap(String email, double lat, double lng) throws Exception {
        StartApp.backend.addRider("Ada", "Map", email, "+12025550177", "secret7");
        StartApp.logIn(email, "secret7");
        StartApp.locateDevice(lat, lng);

        ActivityController<? extends Activity> home = StartApp.launch();
        home.start().postCreate(null).resume().visible();
        Intent next = null;
        for (int i = 0; i < 5 && next == null; i++) {
            StartApp.idle();
            next = shadowOf(home.get()).getNextStartedActivity();
        }
        assertNotNull(next);
        ActivityController<MapActivity> map = Robolectric.buildActivity(MapActivity.class, next).setup();
        opened.add(map);
        StartApp.idle();
        return map.get();
    }

    /** Sets the pick-up where the map stands and chooses the first drop-off the search suggests. */
    private static void rideTo(MapActivity map, String dropoff) throws Exception {
        map.findViewById(R.id.btnSetPickup).performClick();
        StartApp.idle();
        search(map, R.id.llDescribeDropoff, R.id.dropoff_input_text, dropoff);
    }

    /** Opens the address bar, types the text and picks the first place suggested. */
    static void search(Activity activity, int bar, int input, String text) throws Exception {
        activity.findViewById(bar).performClick();
        StartApp.idle();
        ((EditText) activity.findViewById(input)).setText(text);
        StartApp.idle();
        choose(activity.findViewById(R.id.address_suggestions_list_view), 1);
        StartApp.idle();
    }

    /**
     * Lays the list out 10000 pixels wide so its rows are bound, then gathers each row's texts. It
     * clicks the llClickableArea of the first row holding the text exactly, and throws
     * AssertionError if no row does.
     */
    private static void chooseListed(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 10000, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            if (texts.contains(text)) {
                list.getChildAt(i).findViewById(R.id.llClickableArea).performClick();
                return;
            }
        }
        throw new AssertionError(text + " is not listed");
    }

    /**
     * Measures and lays out the list so that view holders exist, then clicks the holder at the
     * adapter position. A position outside the laid-out rows has no holder, so the call ends in a
     * NullPointerException.
     */
    static void choose(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Chooses the proposal at the position and books it; returns the screen that follows. */
    private static Activity book(MapActivity map, int position) throws Exception {
        // Position 0 is booked without choosing, as the proposal already selected.
        if (position > 0) {
            choose(map.findViewById(R.id.rvNewProposals), position);
            StartApp.idle();
        }
        tap(map, map.getString(R.string.confirm_proposal_generic));
        StartApp.idle();
        // peek leaves the intent queued, so a test can still take it later with
        // getNextStartedActivity, as the no-driver test does.
        Intent next = shadowOf(map).peekNextStartedActivity();
        assertEquals(SearchingForDriverActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<SearchingForDriverActivity> searching = Robolectric.buildActivity(SearchingForDriverActivity.class, next).setup();
        opened.add(searching);
        StartApp.idle();
        return searching.get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the texts of the latest dialog only while it is still showing; a dismissed dialog,
     * or none at all, gives an empty list.
     */
    private static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /**
     * Walks the view tree depth first and adds the non-empty text of every TextView in order,
     * hidden ones included. Buttons count too, because they are TextViews.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
