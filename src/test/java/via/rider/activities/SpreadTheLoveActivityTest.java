/*
 * Checks that the referral screen shows the rider's code inside its share message. It also checks
 * that the first sharing option opens a chooser wrapping a plain send intent with that same
 * message. A Rider is created first, then the activity is set up and idled before its texts are
 * read.
 */
package via.rider.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import pickup.carts.R;
import start.StartApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.App.class)
public class SpreadTheLoveActivityTest {

    @Test
    public void showsTheReferralCodeAndSharesIt() throws Exception {
        Rider rider = new Rider("sam@example.com", false);
        SpreadTheLoveActivity activity = Robolectric.buildActivity(SpreadTheLoveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SpreadTheLoveActivity.class)).setup().get();
        // The idle step sits between setup and the text check, so work still pending after setup
        // reaches the screen first.
        StartApp.idle();
        // The expected message is built from rider.id, so the assertion does not depend on a fixed
        // id.
        String message = "Use my code KIM" + rider.id + " for a free ride";
        assertTrue(StartApp.screen(activity), StartApp.visibleTexts(activity).contains(message));

        // The share option is found by position: rlSharing's first child is itself a group, and
        // that group's first child is clicked. Changing that nesting in the layout breaks the
        // lookup.
        ViewGroup options = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.rlSharing)).getChildAt(0);
        options.getChildAt(0).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT; the text is checked on that
        // inner intent, not on the chooser.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(message, share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
