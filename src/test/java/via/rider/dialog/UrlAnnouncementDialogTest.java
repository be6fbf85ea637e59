/*
 * Logs a blocked rider in through the login screen and expects the announcement the server sends
 * back to appear as a UrlAnnouncementDialog. The test checks the dialog's title and button text,
 * and that the button dismisses it.
 */
package via.rider.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import pickup.carts.R;
import start.StartApp;
import via.rider.activities.LoginActivity;
import via.rider.analytics.signup.LoginScreenImpressionEvent;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.App.class)
public class UrlAnnouncementDialogTest {

    @Test
    public void aBlockedRidersLogInShowsTheServersAnnouncementWhichCloses() throws Exception {
        // addRider returns the rider id, which is passed straight to block.
        StartApp.backend.block(StartApp.backend.addRider("Bo", "Block", "bo.blocked@example.com", "+12025550135", "secret9"));
        Intent intent = LoginActivity.createIntent(RuntimeEnvironment.getApplication(),
                LoginScreenImpressionEvent.LoginAccessScreen.SignUp, true, false, false, false);
        Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.etEmail)).setText("bo.blocked@example.com");
        ((EditText) login.findViewById(R.id.etPassword)).setText("secret9");
        // The toolbar button submits the typed email and password. Idling lets the login request
        // and its error response run.
        login.findViewById(R.id.toolbar_button).performClick();
        StartApp.idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        // String.valueOf makes a failure show which dialog, if any, was shown last.
        assertTrue(String.valueOf(dialog), dialog instanceof UrlAnnouncementDialog && dialog.isShowing());
        assertEquals("Your account is blocked", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Close", ((TextView) dialog.findViewById(R.id.btnNegative)).getText().toString());
        // The negative button, labelled Close, must dismiss the dialog.
        dialog.findViewById(R.id.btnNegative).performClick();
        assertFalse(dialog.isShowing());
    }
}
