/*
 * Opens the concessions screen from the map menu. The first test checks that two concessions are
 * listed and that turning one on shows a confirmation. The second makes the backend fail the
 * concessions request and expects an error dialog. The switch is flipped with a synthesized touch
 * down and up, the path a finger takes, rather than performClick.
 */
package via.rider.activities.concessions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import pickup.carts.R;
import start.StartApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.App.class)
public class ConcessionsActivityTest {

    /**
     * Dispatches a down then an up at point (1, 1) inside the view. Both events share the same
     * down time, with the up 50 ms later, so the view treats the pair as one short tap. Meta state
     * is 0, meaning no modifier keys.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void theConcessionsShowAndOneIsApplied() throws Exception {
        StartApp.backend.addRider("Sam", "Roe", "concessions@example.com", "+12025550163", "concession-pass");
        StartApp.logIn("concessions@example.com", "concession-pass");
        Intent concessions = StartApp.openMenu(StartApp.openMap(), "Concessions");
        Activity activity = Robolectric.buildActivity(ConcessionsActivity.class, concessions).setup().get();
        StartApp.idle();
        assertTrue(StartApp.screen(activity), StartApp.visibleTexts(activity).containsAll(List.of("Senior", "Student")));

        RecyclerView list = activity.findViewById(R.id.concessionsRecyclerView);
        // Row index 1 must hold the Student switch; the index follows the list's row order.
        Switch student = list.getChildAt(1).findViewById(R.id.switchConcession);
        tap(student);
        StartApp.idle();

        assertTrue(student.isChecked());
        // getLatestDialog returns the dialog shown most recently, here the one raised by turning
        // the switch on.
        Dialog applied = ShadowDialog.getLatestDialog();
        assertTrue(applied.isShowing());
        assertEquals("Your concession was applied", ((TextView) applied.findViewById(R.id.tvDialogMessage)).getText().toString());
    }

    @Test
    public void aFailedFirstLoadShowsItsError() throws Exception {
        // addRider returns the new rider's id, which failRequests needs to target that rider's
        // requests.
        long rider = StartApp.backend.addRider("Kim", "Roe", "concessions.down@example.com", "+12025550164", "concession-pass");
        // The failed path is the concessions request the screen makes on its first load, so the
        // error branch runs as soon as it opens.
        StartApp.backend.failRequests(rider, "/account/rider/concessions/get");
        StartApp.logIn("concessions.down@example.com", "concession-pass");
        Intent concessions = StartApp.openMenu(StartApp.openMap(), "Concessions");
        Activity activity = Robolectric.buildActivity(ConcessionsActivity.class, concessions).setup().get();
        StartApp.idle();

        Dialog error = ShadowDialog.getLatestDialog();
        // The null check comes first, so a missing dialog fails this assertion with the screen
        // dump instead of throwing a NullPointerException below.
        assertTrue(StartApp.screen(activity), error != null && error.isShowing());
        assertEquals("Something went wrong, please try again later",
                ((TextView) error.findViewById(R.id.tvDialogMessage)).getText().toString());
    }
}
