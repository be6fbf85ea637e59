/*
 * Runs account flows in Robolectric against StartApp's fake backend. A rider is added and logged
 * in, then walked from the launcher to the map and on to the profile. Each next screen is built
 * from the intent the previous one started, read with FlowSteps.next, and StartApp.idle runs
 * pending work before each check. One test changes the password, first with a wrong current
 * password and then with the right one. The other logs out and lands on the onboarding screen.
 */
package via.rider.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static via.rider.activities.FlowSteps.clickDialogButton;
import static via.rider.activities.FlowSteps.dialogTexts;
import static via.rider.activities.FlowSteps.next;
import static via.rider.activities.FlowSteps.openSideMenu;
import static via.rider.activities.FlowSteps.tap;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pickup.carts.R;
import start.StartApp;
import via.rider.repository.CredentialsRepository;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.App.class)
public class AccountFlowTest {

    /** Logged in, from the launcher to the map, then the profile from the rider's name in the side menu's header. */
    private static ProfileActivity openProfile(String name, String email, String password) throws Exception {
        // Credentials are stored before launch, so the launcher continues to the map instead of
        // onboarding.
        StartApp.logIn(email, password);
        ActivityController<? extends Activity> launcher = StartApp.launch();
        // The launcher is driven to visible before its started intent is read.
        launcher.start().postCreate(null).resume().visible();
        Activity map = Robolectric.buildActivity(MapActivity.class, next(launcher.get())).setup().get();
        StartApp.idle();
        openSideMenu(map);
        // The rider's full name in the side menu's header opens the profile.
        tap(map, name);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, next(map)).setup().get();
        StartApp.idle();
        // The rider's email on screen confirms that the right profile opened. The screen
        // description is printed if it is missing.
        assertTrue(StartApp.screen(profile), StartApp.visibleTexts(profile).contains(email));
        return profile;
    }

    /**
     * Fills both fields and taps Next, then idles so that the backend answer and its dialog are in
     * place before the caller checks them.
     */
    private static void changePassword(ChangePasswordActivity screen, String current, String changed) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.etCurrentPassword)).setText(current);
        ((EditText) screen.findViewById(R.id.etNewPassword)).setText(changed);
        tap(screen, "Next");
        StartApp.idle();
    }

    @Test
    public void passwordIsChangedOnlyWithTheCurrentOne() throws Exception {
        StartApp.backend.addRider("Tal", "Peretz", "tal.change@example.com", "+12025550143", "old-pass");
        ProfileActivity profile = openProfile("Tal Peretz", "tal.change@example.com", "old-pass");
        profile.findViewById(R.id.llPassword).performClick();
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, next(profile)).setup().get();
        List<String> shown = new ArrayList<>(StartApp.visibleTexts(change));
        // The hints are added to the checked texts, because the field labels on an empty field are
        // hints, not visible texts.
        shown.add(((EditText) change.findViewById(R.id.etCurrentPassword)).getHint().toString());
        shown.add(((EditText) change.findViewById(R.id.etNewPassword)).getHint().toString());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Current password", "New password", "Next")));

        // A wrong current password shows an error dialog. After OK the screen stays open and the
        // current-password field is cleared.
        changePassword(change, "not-my-pass", "new-pass");
        assertTrue(dialogTexts().toString(), dialogTexts().contains("The current password is incorrect"));
        clickDialogButton(change.getString(R.string.ok));
        assertFalse(change.isFinishing());
        assertEquals("", ((EditText) change.findViewById(R.id.etCurrentPassword)).getText().toString());

        // The right current password shows a confirmation, and OK then finishes the screen.
        changePassword(change, "old-pass", "new-pass");
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Your password was changed"));
        clickDialogButton(change.getString(R.string.ok));
        assertTrue(change.isFinishing());
        // The new password now logs in, which shows the backend kept the change.
        assertNotNull(StartApp.logIn("tal.change@example.com", "new-pass"));
    }

    @Test
    public void logOutReturnsToTheLauncherScreen() throws Exception {
        StartApp.backend.addRider("Yael", "Mor", "yael.logout@example.com", "+12025550144", "bye-pass");
        ProfileActivity profile = openProfile("Yael Mor", "yael.logout@example.com", "bye-pass");
        // Logging out starts HomeActivity and removes the stored credentials.
        profile.findViewById(R.id.btnLogout).performClick();
        Intent home = next(profile);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertFalse(new CredentialsRepository(profile).getCredentials().isPresent());
        HomeActivity launcher = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        StartApp.idle();
        // Without credentials, the launcher shows its onboarding fragment.
        assertTrue(StartApp.screen(launcher), StartApp.screen(launcher).startsWith("HomeActivity [OnboardingFragment]"));
    }
}
