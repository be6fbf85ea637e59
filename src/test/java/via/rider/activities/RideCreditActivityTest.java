/*
 * Tests the ride credit screen, opened from the map menu of a rider made for each test, with or
 * without a card. The buy helper taps the first purchase option, confirms the dialog and returns
 * the message of the dialog that follows. The backend's paid switch decides whether a purchase
 * goes through, and it is reset after every test.
 */
package via.rider.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pickup.carts.R;
import start.StartApp;
import via.rider.components.CheckableImageView;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.App.class)
public class RideCreditActivityTest {

    /**
     * Only the first test turns the paid switch on; resetting it here keeps a later test, such as
     * the declined purchase, from seeing it on.
     */
    @After
    public void unpaid() {
        StartApp.backend.setPaid(false);
    }

    private RideCreditActivity open(String email, boolean withCard) throws Exception {
        Rider rider = new Rider(email, withCard);
        RideCreditActivity activity = Robolectric.buildActivity(RideCreditActivity.class,
                StartApp.openMenu(rider.map, "Ride credit")).setup().get();
        StartApp.idle();
        return activity;
    }

    private String buyFirstOption(RideCreditActivity activity) throws Exception {
        RecyclerView options = activity.findViewById(R.id.purchase_options_list);
        // findViewHolderForAdapterPosition returns a holder only for a laid-out row, which setup
        // and the idle in open provide.
        options.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.purchase_options_card_view).performClick();
        Rider.confirm();
        // Rider.confirm() has accepted the purchase prompt and idled, so the latest dialog is now
        // the outcome message.
        return Rider.dialogMessage();
    }

    @Test
    public void showsTheCreditOptionsAndABoughtOptionRaisesTheBalance() throws Exception {
        RideCreditActivity activity = open("rita.paid@example.com", true);
        assertTrue(StartApp.screen(activity), StartApp.visibleTexts(activity).contains("Get $22 of ride credit"));
        assertTrue(StartApp.visibleTexts(activity).contains(activity.getString(R.string.ride_credit_balance_value, "$0.00")));

        // Switched on only after the $0.00 balance is checked, so the buy below is accepted.
        StartApp.backend.setPaid(true);
        assertEquals("You bought $22.00 of ride credit", buyFirstOption(activity));
        Rider.confirm();
        assertTrue(StartApp.screen(activity), StartApp.visibleTexts(activity)
                .contains(activity.getString(R.string.ride_credit_balance_value, "$22.00")));
    }

    @Test
    public void aPurchaseTheGatewayDeclinesLeavesTheBalance() throws Exception {
        RideCreditActivity activity = open("rita.declined@example.com", true);
        // With the paid switch left off, the same first option is declined and the balance stays
        // at $0.00.
        assertEquals("Your payment was declined", buyFirstOption(activity));
        Rider.confirm();
        assertTrue(StartApp.visibleTexts(activity).contains(activity.getString(R.string.ride_credit_balance_value, "$0.00")));
    }

    @Test
    public void theReferFriendsIconOpensSpreadTheLove() throws Exception {
        RideCreditActivity activity = open("rita.refer@example.com", false);
        View icon = activity.findViewById(R.id.ivGoToReferFriends);
        assertTrue(icon.isShown());
        icon.performClick();
        // The refer icon starts SpreadTheLoveActivity directly; the intent's class name is what is
        // compared.
        assertEquals(SpreadTheLoveActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void autoRefillSwitchesOnAfterConfirmation() throws Exception {
        RideCreditActivity activity = open("rita.refill@example.com", true);
        CheckableImageView autoRefill = activity.findViewById(R.id.billing_auto_refill);
        // The switch starts off and usable for a rider with a card.
        assertTrue(!autoRefill.isChecked() && autoRefill.isEnabled());
        autoRefill.performClick();
        Rider.confirm();
        assertEquals("Auto-refill is on", Rider.dialogMessage());
        // The switch reads checked only after the confirmation dialog was accepted and the "on"
        // message shown.
        assertTrue(autoRefill.isChecked());
    }
}
