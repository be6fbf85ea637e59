/*
 * Boots the rider app under Robolectric the way a device launcher would, and provides static
 * helpers that drive it step by step. App resets static singletons by reflection at each
 * application start, starts one shared ViaBackend per JVM and writes its URL to the default shared
 * preferences before the app's own onCreate runs. launch resolves the launcher activity from the
 * manifest. logIn, locateDevice, openMap, openMenu and answerGoogleSignIn move a rider through
 * login, location, map, menu and sign-in. idle and idleUntil pump the main looper between steps,
 * and visibleTexts and screen render an activity as printable text.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import com.google.firebase.FirebaseApp;

import backend.ViaBackend;
import playservices.GoogleSignInHost;
import playservices.MapsHost;
import via.rider.ViaRiderApplication;
import via.rider.environment.HeartBeatManager;
import via.rider.environment.RideStateManager;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.geo.GeoPoint;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.request.CityRequest;
import via.rider.frontend.request.LoginRequest;
import via.rider.frontend.response.IdentityResponse;
import via.rider.repository.CityRepository;
import via.rider.repository.CredentialsRepository;
import via.rider.repository.RiderConfigurationRepository;
import via.rider.util.ClientInfoProvider;
import via.rider.util.RideStateHolder;

/**
 * The app's start as its host does it: the launcher activity of the manifest, with the backend stand-in running,
 * printing the texts each screen shows. Run: MAVEN_OPTS= mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.App.class)
public class StartApp {
    /** Where the device is: New York, the city the backend serves. */
    public static final GeoPoint DEVICE_LOCATION = new GeoPoint(40.7128, -74.006);
    /**
     * Static, so one backend serves every application start in the JVM; App.onCreate creates it
     * lazily, and nothing here stops it.
     */
    public static ViaBackend backend;
    /**
     * Set only when the backend is first created, then reused for every later start.
     */
    private static String serverUrl;

    public static class App extends ViaRiderApplication {
        @Override
        public void onCreate() {
            FirebaseApp.initializeApp(this);
            MapsHost.install();
            try {
                // each start of the app is a new process: its event bus, rider configuration, heartbeat and ride state are new
                renew(EventBus.class, "defaultInstance", null);
                renew(RiderConfigurationRepository.class, "sInstance", null);
                renew(HeartBeatManager.class, "instance", null);
                // Passed as a Long so Field.set can assign it whether the field is declared long
                // or Long; a null would fail for a primitive field.
                renew(HeartBeatManager.class, "lastHeartBeatTime", 0L);
                renew(RideStateManager.class, "instance", null);
                renew(RideStateHolder.class, "instance", null);
                // Only the first application start in the JVM creates and starts the backend;
                // later starts reuse it together with serverUrl.
                if (backend == null) {
                    backend = new ViaBackend();
                    serverUrl = backend.start();
                }
                // commit() writes synchronously, so the URL is already in preferences when
                // super.onCreate runs.
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putString("pref_server_base_url", serverUrl).commit();
            } catch (Exception e) {
                // Any failure in reflection or in starting the backend aborts the application
                // start as an IllegalStateException.
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }

        /**
         * Assigns a static field, private or not; getDeclaredField sees only fields declared on
         * that exact class, and it throws NoSuchFieldException if the name doesn't match.
         */
        private static void renew(Class<?> type, String field, Object value) throws ReflectiveOperationException {
            Field shared = type.getDeclaredField(field);
            shared.setAccessible(true);
            shared.set(null, value);
        }
    }

    /**
     * Asks the package manager for MAIN/LAUNCHER activities in this package and builds the first
     * match with the same intent, only created; callers advance the lifecycle themselves. If the
     * manifest declares no launcher, get(0) throws IndexOutOfBoundsException.
     */
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, main).create();
    }

    /** Logs in as a rider the backend holds and stores the session as the app does. */
    public static AuthSession logIn(String email, String password) throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        AtomicReference<IdentityResponse> identity = new AtomicReference<>();
        // The error callback does nothing, so a failed login only shows as identity still being
        // null after idleUntil gives up; getWhoAmI then throws NullPointerException.
        new LoginRequest(email, password, 1L, new ClientInfoProvider(app).buildRequestInfo(), null,
                identity::set, error -> {
        }).send();
        // Pumps the looper until the success callback has stored the response, for at most five
        // idle rounds.
        idleUntil(() -> identity.get() != null);
        AuthSession session = identity.get().getWhoAmI();
        // Stores the session id and token so a later launch starts with a stored session, which
        // openMap relies on.
        new CredentialsRepository(app).saveCredentials(session.getId(), session.getAuthToken());
        // as after a log-in in the app: the city of the device's location is known
        ClientContext client = new ClientInfoProvider(app).buildRequestInfo();
        // A successful answer's city info is saved to CityRepository; errors are dropped.
        new CityRequest(DEVICE_LOCATION, session.getId(), client, session,
                response -> new CityRepository(app).save(response.getCityInfo()), error -> {
        }).send();
        // A fixed wait of about two seconds rather than a condition, so the city is saved only if
        // the answer arrives within it.
        idle();
        return session;
    }

    /** The rider lets the app use the device's location, and the device is here. */
    public static void locateDevice(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted before the fix is simulated, so app code checking
        // either one finds it held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        // The fix is stamped with the current time, so it is as fresh as the moment it is
        // simulated.
        here.setTime(System.currentTimeMillis());
        // The shadow LocationManager makes this the GPS provider's latest location and delivers it
        // to registered listeners.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    /** Starts from the launcher with the stored session and opens the screen it leads to (the map). */
    public static Activity openMap() throws Exception {
        // The launcher is taken through its whole lifecycle, so it runs the code that decides
        // which activity to start next.
        Activity home = launch().start().postCreate(null).resume().visible().get();
        Intent next = null;
        // Allows up to five idle rounds, about ten seconds of sleeps, for the launcher to start
        // another activity. If none is started, next stays null and getComponent throws
        // NullPointerException.
        for (int i = 0; i < 5 && next == null; i++) {
            idle();
            next = shadowOf(home).getNextStartedActivity();
        }
        // Builds the activity named in the started intent and passes that intent along, so the new
        // activity receives its extras.
        Activity map = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        idle();
        return map;
    }

    /** Clicks the side-menu entry showing this label, as the rider does, and returns the intent it starts. */
    public static Intent openMenu(Activity map, String label) throws InterruptedException {
        // Waits up to five idle rounds for the label to appear. If it never does, find returns
        // null and hasOnClickListeners throws NullPointerException.
        idleUntil(() -> find(map.getWindow().getDecorView(), label) != null);
        View view = find(map.getWindow().getDecorView(), label);
        // Climbs from the label's TextView to the nearest ancestor that has a click listener,
        // since the text itself may not be the clickable view.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
        // Returns the first activity started since the last read, or null if the click started
        // none.
        return shadowOf(map).getNextStartedActivity();
    }

    /** Answers the Google sign-in the activity started, as the account picker of Play services does; returns whether it had. */
    public static boolean answerGoogleSignIn(Activity activity) {
        // Pops the next intent started for a result, if there is one.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // In the false case, the entry popped above has still been used up.
        if (started == null || !GoogleSignInHost.ACTION_SIGN_IN.equals(started.intent.getAction())) {
            return false;
        }
        // Also pops the same intent from the plain started list, so later getNextStartedActivity
        // calls don't return the sign-in intent.
        shadowOf(activity).getNextStartedActivity();
        Instrumentation.ActivityResult result = GoogleSignInHost.answer(started.intent);
        // receiveResult delivers the answer to the activity's onActivityResult, with the request
        // code recorded for that intent.
        shadowOf(activity).receiveResult(started.intent, result.getResultCode(), result.getResultData());
        return true;
    }

    /**
     * A depth-first search that returns the first match in child order. contentEquals compares
     * characters only, so a styled CharSequence still matches a plain label.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An invisible or gone view is skipped along with all its children, even children that are
        // themselves visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so blank labels don't appear in the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Casts to FragmentActivity, so a plain Activity throws ClassCastException. The output reads
     * like "SomeActivity [FragA, FragB]: [text1, text2]".
     */
    public static String screen(Activity activity) {
        List<String> fragments = new ArrayList<>();
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            fragments.add(fragment.getClass().getSimpleName());
        }
        return activity.getClass().getSimpleName() + " " + fragments + ": " + visibleTexts(activity);
    }

    /**
     * Each of the 20 rounds sleeps 100 ms to let background threads work, then runs the main
     * looper's tasks due within the next second; in total this takes about two seconds of wall
     * time.
     */
    public static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    /** Lets the app run until the condition holds, or ten seconds have passed. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Checks the condition before each round and allows at most five idle rounds. If the
        // condition never holds it returns quietly, so callers must handle that case themselves.
        for (int i = 0; i < 5 && !condition.getAsBoolean(); i++) {
            idle();
        }
    }

    @Test
    public void start() throws Exception {
        // Prints the screen once after create alone, then again after the rest of the lifecycle
        // and an idle, to show how the first screen changes.
        ActivityController<? extends Activity> controller = launch();
        System.out.println("== " + screen(controller.get()));
        controller.start().postCreate(null).resume().visible();
        idle();
        System.out.println("== " + screen(controller.get()));
    }
}
