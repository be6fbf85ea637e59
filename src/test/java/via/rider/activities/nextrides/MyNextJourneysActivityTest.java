package via.rider.activities.nextrides;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import pickup.carts.R;
import start.StartApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.App.class)
public class MyNextJourneysActivityTest {

    private MyNextJourneysActivity open(String email) throws Exception {
        StartApp.logIn(email, "secret7");
        StartApp.launch();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyNextJourneysActivity.class);
        MyNextJourneysActivity activity = Robolectric.buildActivity(MyNextJourneysActivity.class, intent).setup().get();
        StartApp.idle();
        activity.findViewById(R.id.rlAllRides).performClick();
        StartApp.idle();
        return activity;
    }

    private static int rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.prescheduledRides);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 5000);
        return list.getChildCount();
    }

    @Test
    public void listsTheRidersPrescheduledRidesAndCancelsOne() throws Exception {
        long rider = StartApp.backend.addRider("Lior", "Sched", "lior.sched@example.com", "+12025550371", "secret7");
        long now = System.currentTimeMillis() / 1000;
        StartApp.backend.addPrescheduledSeries(rider, "OT", "times-square", "grand-central", now + 86400, 1);
        StartApp.backend.addPrescheduledSeries(rider, "D", "empire-state", "central-park-zoo", now + 2 * 86400, 3);

        MyNextJourneysActivity activity = open("lior.sched@example.com");
        assertEquals(4, rows(activity));
        List<String> texts = StartApp.visibleTexts(activity);
        assertTrue(StartApp.screen(activity), texts.contains("1560 Broadway"));
        assertTrue(texts.contains("20 W 34th St"));

        RecyclerView list = activity.findViewById(R.id.prescheduledRides);
        list.getChildAt(0).findViewById(R.id.tvCancelRide).performClick();
        StartApp.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        StartApp.idle();
        assertEquals(3, rows(activity));
        assertFalse(StartApp.visibleTexts(activity).contains("1560 Broadway"));
    }
}
