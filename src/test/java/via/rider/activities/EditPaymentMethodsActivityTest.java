/*
 * Follows a wallet payment method through the add form, the billing list, the default-method
 * picker and removal. wallet() returns the first ExpandableView in the form's method list that
 * wraps a WalletInputView. The test checks that save is enabled only for a long enough input and
 * that a declined save shows an error. It then checks that a paid save lists the wallet, that the
 * wallet can become the personal profile's default, and that deleting it makes the profile fall
 * back to the card added first.
 */
package via.rider.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pickup.carts.R;
import start.StartApp;
import via.rider.components.payment.addpaymentmethod.ExpandableView;
import via.rider.components.paymentinputs.WalletInputView;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.App.class)
public class EditPaymentMethodsActivityTest {

    /** The offered wallet of the add form: its name, its fields and its save button. */
    private static View wallet(EditPaymentMethodsActivity form) {
        ViewGroup methods = form.findViewById(R.id.llPaymentMethods);
        for (int i = 0; i < methods.getChildCount(); i++) {
            // Both checks are needed, because a child counts only when it is an ExpandableView
            // whose inner view is a WalletInputView.
            if (methods.getChildAt(i) instanceof ExpandableView
                    && ((ExpandableView<?>) methods.getChildAt(i)).getExpandableView() instanceof WalletInputView) {
                return methods.getChildAt(i);
            }
        }
        throw new AssertionError("no wallet offered");
    }

    @Test
    public void aWalletIsDeclinedUnlessPaidThenListedChosenAsDefaultAndRemoved() throws Exception {
        EditCreditCardActivity billing = EditCreditCardActivityTest.openBilling("pia.wallet@example.com");
        // The card is added first so that the profile has a card ending 1111 to fall back to once
        // the wallet is removed.
        EditCreditCardActivityTest.addCard(billing, "4111111111111111");

        billing.findViewById(R.id.add_card_button).performClick();
        EditPaymentMethodsActivity form = Robolectric.buildActivity(EditPaymentMethodsActivity.class,
                shadowOf(billing).getNextStartedActivity()).setup().get();
        StartApp.idle();
        View wallet = wallet(form);
        assertTrue(EditCreditCardActivityTest.texts(wallet).contains("Transit wallet"));
        wallet.performClick();
        StartApp.idle();
        View save = wallet.findViewById(R.id.btnSave);
        // After 8765 alone, save stays disabled. Appending 4321 makes the input 87654321 and
        // enables save, and the wallet is later listed by its last four digits, 4321.
        EditCreditCardActivityTest.type(wallet.findViewById(R.id.etWalletInput), "8765");
        assertFalse(save.isEnabled());
        EditCreditCardActivityTest.type(wallet.findViewById(R.id.etWalletInput), "4321");
        assertTrue(save.isEnabled());
        save.performClick();
        StartApp.idle();
        assertTrue(EditCreditCardActivityTest.dialogTexts().toString(),
                EditCreditCardActivityTest.dialogTexts().contains("Your wallet was declined"));
        assertFalse(form.isFinishing());
        EditCreditCardActivityTest.dialogButton(form.getString(R.string.ok));

        // Payment is on only for this second save and off again straight after, as in addCard. The
        // earlier save was declined because payment was off.
        StartApp.backend.setPaid(true);
        save.performClick();
        StartApp.idle();
        StartApp.backend.setPaid(false);
        assertTrue(form.isFinishing());
        // The form was started for result, so its result is passed back to billing by hand.
        shadowOf(billing).receiveResult(shadowOf(billing).getNextStartedActivityForResult().intent,
                shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        StartApp.idle();
        // Answers No on the dialog that follows an added method, the same way addCard does.
        EditCreditCardActivityTest.dialogButton("No");
        assertTrue(StartApp.visibleTexts(billing).toString(), StartApp.visibleTexts(billing).contains("Transit wallet 4321"));

        RecyclerView profiles = billing.findViewById(R.id.rvPaymentDefaults);
        // Row 0 of the profile list opens the picker for result. Its second row is then chosen,
        // and the check below expects that row to be the wallet ending 4321.
        profiles.getChildAt(0).performClick();
        Intent next = shadowOf(billing).getNextStartedActivityForResult().intent;
        ChangePaymentMethodActivity change = Robolectric.buildActivity(ChangePaymentMethodActivity.class, next).setup().get();
        StartApp.idle();
        RecyclerView methods = change.findViewById(R.id.rvCards);
        methods.getChildAt(1).findViewById(R.id.card_one_clickable).performClick();
        EditCreditCardActivityTest.dialogButton(change.getString(R.string.yes));
        StartApp.idle();
        assertTrue(change.isFinishing());
        shadowOf(billing).receiveResult(next, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        StartApp.idle();
        assertTrue(EditCreditCardActivityTest.texts(profiles).toString(), EditCreditCardActivityTest.texts(profiles).contains("4321"));

        RecyclerView cards = billing.findViewById(R.id.rvCards);
        // Row 1 of billing's method list is the wallet, the second method added. After it is
        // deleted the profile must show the 1111 card again.
        cards.getChildAt(1).findViewById(R.id.btn_delete).performClick();
        EditCreditCardActivityTest.dialogButton(billing.getString(R.string.yes));
        StartApp.idle();
        assertFalse(StartApp.visibleTexts(billing).contains("Transit wallet 4321"));
        assertTrue(EditCreditCardActivityTest.texts(profiles).toString(), EditCreditCardActivityTest.texts(profiles).contains("1111"));
    }
}
