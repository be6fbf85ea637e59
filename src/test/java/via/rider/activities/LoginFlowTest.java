/*
 * Walks the rider sign-in paths end to end under Robolectric: phone and SMS code, e-mail and
 * password with a refused attempt first, a password reset by SMS, Google sign-in for a known, an
 * unknown and a cancelled account, and the web sign-in page. Each test seeds the backend with a
 * rider and builds every screen from the intent the previous screen started. It then asserts where
 * the flow leads and whether credentials were stored. openLogin, logIn and assertGoesOnToTheMap
 * chain together: reach the e-mail form, submit it, then follow home on to the map.
 */
package via.rider.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static via.rider.activities.FlowSteps.clickDialogButton;
import static via.rider.activities.FlowSteps.dialogTexts;
import static via.rider.activities.FlowSteps.enterCode;
import static via.rider.activities.FlowSteps.next;
import static via.rider.activities.FlowSteps.openPhoneLogin;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

import playservices.GoogleSignInHost;
import playservices.MapsHost;
import pickup.carts.R;
import start.StartApp;
import via.rider.repository.CredentialsRepository;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.App.class)
public class LoginFlowTest {

    /**
     * Reaches the e-mail form through the phone screen. It asserts that the password link text is
     * shown, clicks the link, and builds LoginActivity from the intent the phone screen started.
     * It is not private, so other classes in the package can call it.
     */
    static LoginActivity openLogin() throws Exception {
        LoginPhoneActivity phone = openPhoneLogin();
        assertTrue(StartApp.screen(phone), StartApp.visibleTexts(phone).toString().contains(phone.getString(R.string.sign_in_with_password)));
        phone.findViewById(R.id.tvLoginWithPassword).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(phone)).setup().get();
        shadowOf(login).clearNextStartedActivities(); // the credentials hint picker the focused e-mail field asks for
        return login;
    }

    /**
     * Fills both fields and presses the toolbar button, then idles so that the login answer, with
     * any dialog or started activity, is in place before the caller asserts.
     */
    private static void logIn(LoginActivity login, String email, String password) throws InterruptedException {
        ((EditText) login.findViewById(R.id.etEmail)).setText(email);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.toolbar_button).performClick();
        StartApp.idle();
    }

    /**
     * E-mail login does not open the map directly. It starts HomeActivity, which must be set up
     * before it starts MapActivity in turn. The map intent is returned so that a caller can build
     * the map screen from it.
     */
    private static Intent assertGoesOnToTheMap(LoginActivity login) throws Exception {
        Intent home = next(login);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        Intent map = next(homeActivity);
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        return map;
    }

    @Test
    public void existingRiderLogsInByPhoneAndSmsCode() throws Exception {
        StartApp.backend.addRider("Avi", "Cohen", "avi.phone@example.com", "+12025550140", "avi-pass");
        LoginPhoneActivity phone = openPhoneLogin();
        // The phone screen already shows the +1 country prefix, so only the local ten digits are
        // typed below.
        assertTrue(StartApp.screen(phone), StartApp.visibleTexts(phone).contains("+1"));
        ((EditText) phone.findViewById(R.id.cell_phone)).setText("2025550140");
        phone.findViewById(R.id.toolbar_button).performClick();
        EnterVerificationCodeActivity code = Robolectric.buildActivity(EnterVerificationCodeActivity.class, next(phone)).setup().get();
        // The code is read back from the backend for this number, so the test depends on no fixed
        // value.
        enterCode(code, StartApp.backend.verificationCode("+12025550140"));
        // After SMS verification the flow goes straight to the map, with no HomeActivity step as
        // in the e-mail login.
        assertEquals(MapActivity.class.getName(), next(code).getComponent().getClassName());
        assertTrue(new CredentialsRepository(code).getCredentials().isPresent());
    }

    @Test
    public void existingRiderLogsInByEmailAndPasswordAfterAWrongOneIsRefused() throws Exception {
        StartApp.backend.addRider("Omer", "Katz", "omer.login@example.com", "+12025550141", "right-pass");
        StartApp.locateDevice(StartApp.DEVICE_LOCATION.getLat(), StartApp.DEVICE_LOCATION.getLng());
        LoginActivity login = openLogin();

        logIn(login, "omer.login@example.com", "wrong-pass");
        // A refused password must show the error dialog, start no activity and store no
        // credentials. The dialog is then dismissed so that the retry happens on the same,
        // uncovered LoginActivity.
        assertTrue(dialogTexts().toString(), dialogTexts().contains("The email or password is incorrect"));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(new CredentialsRepository(login).getCredentials().isPresent());
        ShadowDialog.getLatestDialog().dismiss();

        logIn(login, "omer.login@example.com", "right-pass");
        ActivityController<MapActivity> map = Robolectric.buildActivity(MapActivity.class, assertGoesOnToTheMap(login)).setup();
        TextView name = map.get().findViewById(R.id.drawer_username);
        // The drawer name is filled in asynchronously, so the test waits until it has text instead
        // of reading it at once.
        StartApp.idleUntil(() -> name.length() > 0);
        assertEquals("Omer Katz", name.getText().toString());
        LatLng station = new LatLng(40.6845, -73.9779);
        // The camera is zoomed onto one station's coordinates, and idleUntil waits for a marker at
        // exactly that position before the final assertion checks it.
        map.get().getGoogleMapController().getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(station, 18));
        StartApp.idleUntil(() -> MapsHost.lastMap().markers().stream().anyMatch(m -> station.equals(m.getPosition())));
        assertTrue(MapsHost.lastMap().markers().stream().anyMatch(m -> station.equals(m.getPosition())));
        map.pause().stop();
    }

    @Test
    public void forgottenPasswordIsResetBySmsAndTheRiderLogsInWithTheNewOne() throws Exception {
        StartApp.backend.addRider("Rina", "Adler", "rina.reset@example.com", "+12025550142", "forgotten");
        LoginActivity login = openLogin();
        login.findViewById(R.id.forgot_password_link).performClick();
        // The intent is kept because receiveResult below needs this same intent to route the reset
        // screen's result back.
        Intent forgotIntent = next(login);
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, forgotIntent).setup().get();
        ((EditText) forgot.findViewById(R.id.cell_phone)).setText("2025550142");
        forgot.findViewById(R.id.toolbar_button).performClick();
        StartApp.idle();
        assertTrue(dialogTexts().toString(), dialogTexts().contains("We sent a temporary password to +12025550142"));
        // Confirming the dialog finishes the reset screen. Its result code and intent are then
        // handed to the login screen by hand through receiveResult, because the two activities
        // were built separately.
        clickDialogButton(forgot.getString(R.string.ok));
        assertTrue(forgot.isFinishing());
        shadowOf(login).receiveResult(forgotIntent, shadowOf(forgot).getResultCode(), shadowOf(forgot).getResultIntent());

        // The old password must now be refused. The temporary password, read back from the backend
        // for the phone, must then let the rider through to the map.
        logIn(login, "rina.reset@example.com", "forgotten");
        assertTrue(dialogTexts().toString(), dialogTexts().contains("The email or password is incorrect"));
        ShadowDialog.getLatestDialog().dismiss();
        logIn(login, "rina.reset@example.com", StartApp.backend.sentPassword("+12025550142"));
        assertGoesOnToTheMap(login);
    }

    @Test
    public void knownRiderSignsInWithGoogle() throws Exception {
        StartApp.backend.addRider("Dana", "Levi", "dana.google@example.com", "+12025550143", "dana-pass");
        // Sets the account GoogleSignInHost answers with; here it is one the backend already
        // knows.
        GoogleSignInHost.setAccount("dana.google@example.com", "Dana Levi");
        LoginActivity login = openLogin();
        assertEquals(View.VISIBLE, login.findViewById(R.id.googleSignInContainer).getVisibility());
        login.findViewById(R.id.google_sign_in_button).performClick();
        StartApp.idle();
        // The click alone does not finish sign-in: answerGoogleSignIn must be called and must
        // return true before login moves on.
        assertTrue(StartApp.answerGoogleSignIn(login));
        assertGoesOnToTheMap(login);
        assertTrue(new CredentialsRepository(login).getCredentials().isPresent());
    }

    @Test
    public void unknownGoogleAccountGoesOnToSignUpWithItsDetails() throws Exception {
        GoogleSignInHost.setAccount("gil.new@example.com", "Gil Bar");
        LoginActivity login = openLogin();
        login.findViewById(R.id.google_sign_in_button).performClick();
        StartApp.idle();
        assertTrue(StartApp.answerGoogleSignIn(login));
        // An account the backend does not know leads to sign-up instead of home. The name is split
        // into first and last name, the e-mail is filled in, and a dialog asks for the missing
        // phone number.
        Intent signUpIntent = next(login);
        assertEquals(SignUpActivity.class.getName(), signUpIntent.getComponent().getClassName());
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, signUpIntent).setup().get();
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Add your phone number to finish signing up"));
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(StartApp.screen(signUp), StartApp.visibleTexts(signUp).containsAll(Arrays.asList("Gil", "Bar", "gil.new@example.com")));
        assertFalse(new CredentialsRepository(login).getCredentials().isPresent());
    }

    @Test
    public void cancelledGoogleSignInStaysOnTheLoginScreen() throws Exception {
        // A null account and null name make the answer a cancellation, so login must start
        // nothing, stay open and store no credentials.
        GoogleSignInHost.setAccount(null, null);
        LoginActivity login = openLogin();
        login.findViewById(R.id.google_sign_in_button).performClick();
        StartApp.idle();
        assertTrue(StartApp.answerGoogleSignIn(login));
        // A second idle lets any work posted by the answer run before the test checks that nothing
        // was started.
        StartApp.idle();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertFalse(new CredentialsRepository(login).getCredentials().isPresent());
    }

    @Test
    public void riderLogsInThroughTheWebSignInPage() throws Exception {
        StartApp.backend.addRider("Noa", "Shani", "noa.sso@example.com", "+12025550144", "noa-pass");
        LoginActivity login = openLogin();
        assertEquals(View.VISIBLE, login.findViewById(R.id.llWebLoginContainer).getVisibility());
        login.findViewById(R.id.llWebLoginBtn).performClick();
        WebLoginActivity web = Robolectric.buildActivity(WebLoginActivity.class, next(login)).setup().get();
        WebView page = web.findViewById(R.id.webview);
        // The URL the web view loaded is fetched with HttpURLConnection, which plays the part of
        // the rider's browser.
        String url = shadowOf(page).getLastLoadedUrl();
        // the web view shows the sign-in page; the rider signs in on its form, whose answer redirects to the app
        HttpURLConnection form = (HttpURLConnection) new URL(url).openConnection();
        // The \A delimiter makes Scanner return the whole response body as one token, and that
        // body must contain the form's e-mail field.
        assertTrue(new Scanner(form.getInputStream()).useDelimiter("\\A").next().contains("name=\"email\""));
        // Appending the e-mail as a query parameter submits the form. Redirects are not followed,
        // so the 302 and its Location header can be read.
        HttpURLConnection signIn = (HttpURLConnection) new URL(url + "&email=noa.sso%40example.com").openConnection();
        signIn.setInstanceFollowRedirects(false);
        assertEquals(302, signIn.getResponseCode());
        // The web view client must intercept the redirect target (returning true), and doing so
        // makes the web screen start HomeActivity, which then starts the map.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, signIn.getHeaderField("Location")));
        Intent home = next(web);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(MapActivity.class.getName(), next(Robolectric.buildActivity(HomeActivity.class, home).setup().get())
                .getComponent().getClassName());
    }
}
