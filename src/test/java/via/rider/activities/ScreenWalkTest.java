/*
 * Walks a rider through the app's screens by touching controls at their centres. After each step
 * it checks that every enabled clickable view on screen has a size and lies inside the window,
 * unless a scrolling ancestor or a bottom sheet can bring it in. The walk covers the log-in
 * screens with a refused log-in's dialog, then the verification-code path to sign-up. It ends with
 * each side-menu entry from the map, opening and destroying the screen that entry starts. open and
 * FlowSteps.next move from one screen to the next by building the intent the previous screen
 * started.
 */
package via.rider.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import pickup.carts.R;
import start.StartApp;

/** A rider's walk from the start on a phone of 360 by 740 dp, each step a touch on what the screen shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.App.class, qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest {

    @Test
    public void eachScreenFromTheStartShowsItsControlsWithinTheScreenAndTakesTheirTouches() throws Exception {
        ActivityController<? extends Activity> launcher = StartApp.launch();
        launcher.start().postCreate(null).resume().visible();
        // idleUntil waits on a condition: the get-started button must exist before it can be
        // touched.
        StartApp.idleUntil(() -> launcher.get().findViewById(R.id.btnGetStarted) != null);
        Activity phone = open(LoginPhoneActivity.class, launcher.get(), R.id.btnGetStarted);
        // The country search is only opened and checked. The walk goes on from the phone screen,
        // which stays created.
        Activity countries = open(CountrySearchActivity.class, phone, R.id.llCountryCode);
        assertShown(countries);
        Activity login = open(LoginActivity.class, phone, R.id.tvLoginWithPassword);
        // This drops the intents the log-in screen has started so far, so open below reads only
        // the one the forgot-password link starts.
        shadowOf(login).clearNextStartedActivities();
        ((EditText) login.findViewById(R.id.etEmail)).setText("nobody@example.com");
        ((EditText) login.findViewById(R.id.etPassword)).setText("wrong-pass");
        // No rider with this address was added in this test, and the check that follows expects a
        // dialog to be shown.
        FlowSteps.touch(login.getWindow().getDecorView(), login.findViewById(R.id.toolbar_button));
        StartApp.idle();
        View refused = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The dialog's own decor view is checked, since its controls lie in the dialog's window
        // and not in the activity's.
        assertShown("the refused log-in's dialog", refused);
        // The positive button must take the touch and close the dialog, as the next assertion
        // checks.
        FlowSteps.touch(refused, refused.findViewById(R.id.btnPositive));
        StartApp.idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        open(ForgotPasswordActivity.class, login, R.id.forgot_password_link);

        ((EditText) phone.findViewById(R.id.cell_phone)).setText("2025550199");
        Activity code = open(EnterVerificationCodeActivity.class, phone, R.id.toolbar_button);
        assertShown(code);
        // The expected code is looked up by the same number with its country prefix.
        FlowSteps.enterCode((EnterVerificationCodeActivity) code, StartApp.backend.verificationCode("+12025550199"));
        Activity signUp = Robolectric.buildActivity(SignUpActivity.class, FlowSteps.next(code)).setup().get();
        StartApp.idle();
        assertShown(signUp);

        // A second rider is added and logged in, and the intent the new launcher starts is built
        // as the map screen.
        StartApp.backend.addRider("Walk", "Rider", "walk.rider@example.com", "+12025550198", "walk-pass");
        StartApp.logIn("walk.rider@example.com", "walk-pass");
        ActivityController<? extends Activity> start = StartApp.launch();
        start.start().postCreate(null).resume().visible();
        Activity map = Robolectric.buildActivity(MapActivity.class, FlowSteps.next(start.get())).setup().get();
        // Each of the thirteen entries is found by its shown text once the drawer is open; the
        // first entry is the rider's full name.
        for (String entry : new String[]{"Walk Rider", "Inbox", "Ride credit", "ViaPass", "Billing", "My next journeys", "Ride history",
                "Favorites", "Promo codes", "Spread the love", "Help center", "Tickets", "Concessions"}) {
            assertShown(map);
            // Each round reopens the drawer by a touch on the menu button, so the loop does not
            // depend on how the previous entry left it.
            FlowSteps.touch(map.getWindow().getDecorView(), map.findViewById(R.id.rlDrawerMenuButton));
            FlowSteps.slideIn(map);
            assertShown(map);
            FlowSteps.touch(map.getWindow().getDecorView(), FlowSteps.shown(map.getWindow().getDecorView(), entry));
            // next fails if the entry started nothing within five idle rounds.
            Intent next = FlowSteps.next(map);
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            assertShown(screen.get());
            // Each opened screen is paused, stopped and destroyed before the next entry is tried.
            screen.pause().stop().destroy();
        }
    }

    /** Touches the control at its centre, as a finger does, and opens the screen it starts. */
    private static <T extends Activity> T open(Class<T> screen, Activity from, int control) throws Exception {
        assertShown(from);
        FlowSteps.touch(from.getWindow().getDecorView(), from.findViewById(control));
        Intent next = FlowSteps.next(from);
        // Class names are compared, so a touch that starts a different screen fails here and shows
        // both names.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T opened = Robolectric.buildActivity(screen, next).setup().get();
        StartApp.idle();
        return opened;
    }

    /** Every control the screen shows has a size and lies within the screen, unless it scrolls into it. */
    private static void assertShown(Activity activity) throws InterruptedException {
        StartApp.idle();
        assertShown(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
    }

    /**
     * The screen rectangle is the window's own size at the origin, matching the window coordinates
     * that getLocationInWindow gives.
     */
    private static void assertShown(String name, View window) {
        Rect screen = new Rect(0, 0, window.getWidth(), window.getHeight());
        List<String> faults = new ArrayList<>();
        collectFaults(window, screen, faults);
        assertTrue(name + ": " + faults, faults.isEmpty());
    }

    private static void collectFaults(View view, Rect screen, List<String> faults) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only enabled views with a click listener count as controls. Disabled or listener-less
        // views may be empty or off-screen without a fault.
        if (view.hasOnClickListeners() && view.isEnabled()) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            Rect bounds = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
            // Rect.isEmpty is true when the width or height is 0, so a control laid out with no
            // size is reported by name.
            if (bounds.isEmpty()) {
                faults.add(name(view) + " is 0 px");
            } else if (!screen.contains(bounds) && !scrollsIn(view)) {
                faults.add(name(view) + " lies at " + bounds.toShortString());
            }
        }
        // Children of a hidden view are never reached, since the visibility check returns first.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectFaults(((ViewGroup) view).getChildAt(i), screen, faults);
            }
        }
    }

    private static boolean scrollsIn(View view) {
        // The walk goes up until the parent is no longer a View, which happens above the window's
        // root view.
        for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
            View ancestor = (View) parent;
            if (ancestor instanceof ScrollView || ancestor instanceof NestedScrollView || ancestor instanceof HorizontalScrollView
                    || ancestor instanceof AbsListView || ancestor instanceof RecyclerView || ancestor instanceof ViewPager) {
                return true;
            }
            // A view inside a CoordinatorLayout child driven by a BottomSheetBehavior is also
            // exempt, since the sheet can move it into view.
            if (ancestor.getLayoutParams() instanceof CoordinatorLayout.LayoutParams
                    && ((CoordinatorLayout.LayoutParams) ancestor.getLayoutParams()).getBehavior() instanceof BottomSheetBehavior) {
                return true;
            }
        }
        return false;
    }

    private static String name(View view) {
        // getId() > 0 excludes NO_ID, which is -1. Views with an id are named by their resource
        // entry, and the others by their class.
        return view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : view.getClass().getSimpleName();
    }
}
