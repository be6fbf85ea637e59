/*
 * Buys the first pass in the list, then switches on its auto-renewal. The first purchase must be
 * declined. setPaid(true) then lets the second one go through, and a finally block turns payments
 * off again so a failed assertion cannot leave them on for later tests. Once the bought pass shows
 * as valid, the auto-renew row is opened and its check turned on after a confirmation.
 */
package via.rider.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Checkable;

import androidx.recyclerview.widget.RecyclerView;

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
public class ViaPassActivityTest {

    @Test
    public void showsThePassesAndABoughtPassSwitchesItsAutoRenewal() throws Exception {
        // The Rider is built for its side effect with the flag true; the instance is not kept.
        new Rider("paz@example.com", true);
        ViaPassActivity activity = Robolectric.buildActivity(ViaPassActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ViaPassActivity.class)).setup().get();
        StartApp.idle();
        assertTrue(StartApp.screen(activity), StartApp.visibleTexts(activity).contains("7-day ViaPass"));

        RecyclerView options = activity.findViewById(R.id.subscription_options_list);
        // findViewHolderForAdapterPosition returns null unless row 0 is laid out, so setup and
        // idle must come first.
        options.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.purchase_options_card_view).performClick();
        StartApp.idle();
        FlowSteps.tap(activity, "Purchase");
        Rider.confirm();
        // Payments start off, so the first attempt must end on the declined message, which is
        // confirmed away before the retry.
        assertEquals("Your payment was declined", Rider.dialogMessage());
        Rider.confirm();

        StartApp.backend.setPaid(true);
        try {
            FlowSteps.tap(activity, "Purchase");
            Rider.confirm();
            assertEquals("You bought a 7-day ViaPass", Rider.dialogMessage());
        } finally {
            StartApp.backend.setPaid(false);
        }
        Rider.confirm();
        assertTrue(StartApp.screen(activity), StartApp.visibleTexts(activity).contains("Valid for 7 days"));
        activity.findViewById(R.id.rlAutoRenewInfo).performClick();
        Checkable autoRenew = activity.findViewById(R.id.ivCheckAutoRenew);
        // After the info row is tapped, the check must be enabled and still unchecked, since a
        // fresh pass starts without auto-renewal.
        assertTrue(!autoRenew.isChecked() && activity.findViewById(R.id.ivCheckAutoRenew).isEnabled());
        activity.findViewById(R.id.ivCheckAutoRenew).performClick();
        Rider.confirm();
        // The check is tested only after the confirmation dialog is accepted and its message read.
        assertEquals("Your pass will renew", Rider.dialogMessage());
        assertTrue(autoRenew.isChecked());
    }
}
