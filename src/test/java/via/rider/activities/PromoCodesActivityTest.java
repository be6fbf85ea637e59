/*
 * Tests redeeming promo codes against the test backend. The redeem helper opens the screen, types
 * a code, taps redeem and idles, and the outcome is then read from the dialog on top. A valid code
 * credits the account and closes the screen, while a reused or unknown code keeps it open with an
 * error message.
 */
package via.rider.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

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
public class PromoCodesActivityTest {

    /**
     * A fresh PromoCodesActivity is built on every call, so repeated redeems in one test each get
     * a new screen but act for the same logged-in rider.
     */
    private static PromoCodesActivity redeem(String code) throws Exception {
        PromoCodesActivity activity = Robolectric.buildActivity(PromoCodesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PromoCodesActivity.class)).setup().get();
        ((EditText) activity.findViewById(R.id.promo_code_et)).setText(code);
        activity.findViewById(R.id.redeem_voucher).performClick();
        // Redeeming calls the backend, and the result dialog only appears after idling.
        StartApp.idle();
        return activity;
    }

    @Test
    public void aValidCodeAddsItsCreditAndTheScreenCloses() throws Exception {
        // The Rider instance is not kept; constructing it adds and logs in a backend rider, which
        // is what the redeem needs.
        new Rider("pia@example.com", false);
        PromoCodesActivity activity = redeem("welcome10");
        // The code is typed in lower case here and still accepted, and the amount is reported as
        // "$10.00".
        assertEquals("$10.00 of ride credit was added to your account", Rider.dialogMessage());
        Rider.confirm();
        assertTrue(activity.isFinishing());
        RideCreditActivity credit = Robolectric.buildActivity(RideCreditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RideCreditActivity.class)).setup().get();
        StartApp.idle();
        // The balance on a newly opened ride-credit screen shows the credit persisted on the
        // backend, not just in the dialog.
        assertTrue(StartApp.visibleTexts(credit).contains(credit.getString(R.string.ride_credit_balance_value, "$10.00")));
    }

    @Test
    public void anUnknownCodeOrOneUsedBeforeIsRefusedAndTheScreenStays() throws Exception {
        new Rider("pia.again@example.com", false);
        // The first redeem of WELCOME10 for this rider succeeds; its dialog is confirmed so the
        // next redeem's dialog is the latest one.
        redeem("WELCOME10");
        Rider.confirm();

        PromoCodesActivity activity = redeem("WELCOME10");
        assertEquals("You already used this promo code", Rider.dialogMessage());
        Rider.confirm();
        // A refused code leaves the screen open, unlike the valid case above.
        assertFalse(activity.isFinishing());

        redeem("NOSUCHCODE");
        assertEquals("This promo code is not valid", Rider.dialogMessage());
    }
}
