/*
 * Robolectric tests of the kiosk inactivity timeout. Before each test, kiosk mode is switched on
 * in the bundled config.json, the KioskTimeoutManager instance is cleared, and RxJava's
 * computation scheduler is routed to a TestScheduler, so timer time passes only when a test moves
 * it. A rider then logs in through the phone and SMS-code screens against the test backend. From
 * there the rider either stays idle until the inactivity dialog appears and the session ends, or
 * taps the log-out button. Both paths must start HomeActivity and leave no stored credentials.
 */
package via.rider.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import pickup.carts.R;
import start.StartApp;
import via.rider.activities.EnterVerificationCodeActivity;
import via.rider.activities.FlowSteps;
import via.rider.activities.HomeActivity;
import via.rider.activities.LoginPhoneActivity;
import via.rider.activities.MapActivity;
import via.rider.config.AppConfig;
import via.rider.dialog.UserInactivityDialog;
import via.rider.environment.AppConfigHolder;
import via.rider.repository.CredentialsRepository;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.App.class)
public class KioskTimeoutManagerTest {
    /**
     * Virtual clock for Rx timers; it stays put until advanceTimeBy is called, so the 19- and
     * 20-second steps below land exactly.
     */
    private final TestScheduler clock = new TestScheduler();
    private Context app;

    @Before
    public void kioskModeOnInConfigJson() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ObjectMapper mapper = new ObjectMapper().disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        ObjectNode json = (ObjectNode) mapper.readTree(IoUtils.readAssetAsString(app, "config.json"));
        ((ObjectNode) json.path("features").path("kiosk_mode")).put("enabled", true);
        // The edited tree is read back as AppConfig, with unknown properties ignored, and written
        // straight into AppConfigHolder's static field.
        setConfig(mapper.readValue(json.toString(), AppConfig.class));
        // Clearing the cached instance makes the next getInstance build a manager under this
        // test's config and clock, not one left over from an earlier test.
        Field instance = KioskTimeoutManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
    }

    @After
    public void reset() throws Exception {
        // Removes the scheduler hook and the injected config, so later tests see the defaults
        // again.
        RxJavaPlugins.reset();
        setConfig(null);
    }

    private static void setConfig(AppConfig config) throws Exception {
        Field field = AppConfigHolder.class.getDeclaredField("config");
        field.setAccessible(true);
        field.set(null, config);
    }

    /** A kiosk rider logs in through the screens (get started, phone, SMS code); returns the map it opens. */
    private Activity logInToTheMap(String email, String phone) throws Exception {
        // The backend keeps the full number, so "+1" is prefixed here and for the code lookup,
        // while the phone field gets only the local digits.
        StartApp.backend.addRider("Kim", "Lee", email, "+1" + phone, "kiosk-pass");
        LoginPhoneActivity login = FlowSteps.openPhoneLogin();
        ((EditText) login.findViewById(R.id.cell_phone)).setText(phone);
        login.findViewById(R.id.toolbar_button).performClick();
        EnterVerificationCodeActivity code = Robolectric.buildActivity(EnterVerificationCodeActivity.class,
                FlowSteps.next(login)).setup().get();
        FlowSteps.enterCode(code, StartApp.backend.verificationCode("+1" + phone));
        return Robolectric.buildActivity(MapActivity.class, FlowSteps.next(code)).setup().get();
    }

    private void assertLoggedOutToHome(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(new CredentialsRepository(app).getCredentials().isPresent());
    }

    @Test
    public void inactivityBringsTheDialogThenLogsOut() throws Exception {
        Activity map = logInToTheMap("kiosk.idle@example.com", "2025551017");
        // The touch counts as rider activity; the dialog must not appear before 20 s of Rx time
        // have passed after it.
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));

        clock.advanceTimeBy(19, TimeUnit.SECONDS);
        // Idling the main looper runs any UI work the timer posted, so the assertion sees the
        // state at exactly 19 s.
        ShadowLooper.idleMainLooper();
        assertFalse(KioskTimeoutManager.getInstance().isDialogShowing());

        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UserInactivityDialog && dialog.isShowing());

        // Logout is expected within 5 s of main-looper time, which is advanced here instead of the
        // Rx clock.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertLoggedOutToHome(map);
    }

    @Test
    public void theLogoutButtonLogsOut() throws Exception {
        Activity map = logInToTheMap("kiosk.button@example.com", "2025551018");
        FlowSteps.tap(map, "Log out");
        ShadowLooper.idleMainLooper();
        assertLoggedOutToHome(map);
    }
}
