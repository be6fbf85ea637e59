/*
 * Checks that choosing another card as the default of the first payment profile goes through
 * ChangePaymentMethodActivity and comes back updated. It uses EditCreditCardActivityTest's helpers
 * to open billing and add two cards. The change screen and billing are built as separate
 * activities, so the test hands the change screen's result back to billing itself.
 */
package via.rider.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pickup.carts.R;
import start.StartApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.App.class)
public class ChangePaymentMethodActivityTest {

    @Test
    public void theDefaultMethodOfThePersonalProfileIsChanged() throws Exception {
        EditCreditCardActivity billing = EditCreditCardActivityTest.openBilling("pia.default@example.com");
        EditCreditCardActivityTest.addCard(billing, "4111111111111111");
        EditCreditCardActivityTest.addCard(billing, "5555555555554444");
        RecyclerView profiles = billing.findViewById(R.id.rvPaymentDefaults);
        // Row 0 of the profile list opens the picker for result, which the next line asserts.
        profiles.getChildAt(0).performClick();
        Intent next = shadowOf(billing).getNextStartedActivityForResult().intent;
        assertEquals(ChangePaymentMethodActivity.class.getName(), next.getComponent().getClassName());

        ChangePaymentMethodActivity change = Robolectric.buildActivity(ChangePaymentMethodActivity.class, next).setup().get();
        StartApp.idle();
        RecyclerView cards = change.findViewById(R.id.rvCards);
        // The second card row is chosen. The check at the end expects the profile to show the card
        // ending 4444, and a Yes in the confirmation dialog is needed before the screen finishes.
        cards.getChildAt(1).findViewById(R.id.card_one_clickable).performClick();
        EditCreditCardActivityTest.dialogButton(change.getString(R.string.yes));
        StartApp.idle();
        assertTrue(change.isFinishing());
        // receiveResult passes the change screen's result code and data back into billing under
        // the intent billing started it with. Billing's result handling can then refresh the
        // profile list that is checked next.
        shadowOf(billing).receiveResult(next, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        StartApp.idle();
        assertTrue(EditCreditCardActivityTest.texts(profiles).contains("4444"));
    }
}
