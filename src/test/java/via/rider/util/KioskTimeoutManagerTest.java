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
import android.view.View;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
import via.rider.activities.HomeActivity;
import via.rider.config.AppConfig;
import via.rider.dialog.UserInactivityDialog;
import via.rider.environment.AppConfigHolder;
import via.rider.repository.CredentialsRepository;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.App.class)
public class KioskTimeoutManagerTest {
    private final TestScheduler clock = new TestScheduler();
    private Context app;

    @Before
    public void kioskModeOnInConfigJson() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ObjectMapper mapper = new ObjectMapper().disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        ObjectNode json = (ObjectNode) mapper.readTree(IoUtils.readAssetAsString(app, "config.json"));
        ((ObjectNode) json.path("features").path("kiosk_mode")).put("enabled", true);
        setConfig(mapper.readValue(json.toString(), AppConfig.class));
        Field instance = KioskTimeoutManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
    }

    @After
    public void reset() throws Exception {
        RxJavaPlugins.reset();
        setConfig(null);
    }

    private static void setConfig(AppConfig config) throws Exception {
        Field field = AppConfigHolder.class.getDeclaredField("config");
        field.setAccessible(true);
        field.set(null, config);
    }

    private Activity openMap(String email) throws Exception {
        StartApp.backend.addRider("Kim", "Lee", email, "+1202555" + (1000 + email.length()), "kiosk-pass");
        StartApp.logIn(email, "kiosk-pass");
        return StartApp.openMap();
    }

    private void assertLoggedOutToHome(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(new CredentialsRepository(app).getCredentials().isPresent());
    }

    @Test
    public void inactivityBringsTheDialogThenLogsOut() throws Exception {
        Activity map = openMap("kiosk.idle@example.com");
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));

        clock.advanceTimeBy(19, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        assertFalse(KioskTimeoutManager.getInstance().isDialogShowing());

        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UserInactivityDialog && dialog.isShowing());

        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertLoggedOutToHome(map);
    }

    @Test
    public void theLogoutButtonLogsOut() throws Exception {
        Activity map = openMap("kiosk.button@example.com");
        View logout = map.findViewById(R.id.btnLogout);
        assertEquals(View.VISIBLE, logout.getVisibility());

        logout.performClick();
        ShadowLooper.idleMainLooper();
        assertLoggedOutToHome(map);
    }
}
