/*
 * Checks that a logged-in rider with no inbox messages sees the empty-inbox page and does not see
 * the message list.
 */
package via.rider.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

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
public class InboxActivityTest {

    @Test
    public void theInboxWithoutMessagesShowsItsEmptyPage() throws Exception {
        StartApp.backend.addRider("Ines", "Box", "ines.inbox@example.com", "+12025550134", "secret8");
        StartApp.logIn("ines.inbox@example.com", "secret8");

        // setup() runs create, start and resume, so the visibilities read below are the ones after
        // the first display.
        Activity activity = Robolectric.buildActivity(InboxActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InboxActivity.class)).setup().get();
        // The two views must exclude each other: the empty page is VISIBLE and the list is GONE,
        // not merely INVISIBLE.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlEmptyInbox).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.inboxRecyclerView).getVisibility());
    }
}
