package via.rider.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import start.StartApp;
import via.rider.repository.CredentialsRepository;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.App.class)
public class DeeplinkingActivityTest {

    private static List<String> followLink(String link) throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.getPackageName());
        // Only the first matching activity is used. If nothing in this package handles the link,
        // get(0) throws.
        String handler = app.getPackageManager().queryIntentActivities(view, 0).get(0).activityInfo.name;
        Activity activity = Robolectric.buildActivity(Class.forName(handler).asSubclass(Activity.class), view).setup().get();
        List<String> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // The regex drops everything up to the last dot, so via.rider.activities.MapActivity
            // becomes MapActivity.
            started.add(next.getComponent().getClassName().replaceAll(".*\\.", ""));
        }
        Collections.sort(started);
        return started;
    }

    @Test
    public void aLinkOpensItsScreenOverTheMapOrTheStartWhenLoggedOut() throws Exception {
        assertEquals(List.of("HomeActivity"), followLink("viarider://inbox"));

        // After credentials for user 7 are saved, the same inbox link opens the inbox over the map
        // instead of only the start screen.
        new CredentialsRepository(RuntimeEnvironment.getApplication()).saveCredentials(7L, "token");
        assertEquals(List.of("InboxActivity", "MapActivity"), followLink("viarider://inbox"));
        assertEquals(List.of("MapActivity"), followLink("viarider://rate_ride_page?ride_id=12"));
    }
}
