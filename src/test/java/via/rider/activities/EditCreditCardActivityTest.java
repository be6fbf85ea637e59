/*
 * Tests adding, refusing and removing payment cards on the billing screen, and holds the static
 * helpers that the other payment tests reuse. openBilling creates a fresh rider and opens billing
 * from the side menu. typeCard opens the add form and types a card in, and addCard saves it while
 * the backend accepts payment, then hands the form's result back to billing. collect walks a view
 * tree gathering non-empty TextView texts; dialogTexts, dialogButton and texts build on it to read
 * dialogs and click buttons by their label.
 */
package via.rider.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import pickup.carts.R;
import start.StartApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.App.class)
public class EditCreditCardActivityTest {

    /** The billing list, as the side menu opens it for a rider logged in with a fresh account. */
    static EditCreditCardActivity openBilling(String email) throws Exception {
        // Each caller passes its own email so that it gets a fresh account. The name, phone and
        // password are the same for every call.
        StartApp.backend.addRider("Pia", "Pay", email, "+12025550111", "secret3");
        StartApp.logIn(email, "secret3");
        // openMenu gives the intent that the side menu's Billing item starts, and billing is built
        // from it here.
        Intent menu = StartApp.openMenu(StartApp.openMap(), "Billing");
        EditCreditCardActivity billing = Robolectric.buildActivity(EditCreditCardActivity.class, menu).setup().get();
        StartApp.idle();
        return billing;
    }

    /** The add form the billing list's add button opens, with a card typed in. */
    static EditPaymentMethodsActivity typeCard(Activity billing, String number, String expiry) throws Exception {
        billing.findViewById(R.id.add_card_button).performClick();
        Intent next = shadowOf(billing).getNextStartedActivity();
        assertEquals(EditPaymentMethodsActivity.class.getName(), next.getComponent().getClassName());
        EditPaymentMethodsActivity form = Robolectric.buildActivity(EditPaymentMethodsActivity.class, next).setup().get();
        StartApp.idle();
        // The number, expiry and security code are typed field by field. Each field must be an
        // EditText, or type throws ClassCastException.
        type(form.findViewById(R.id.custom_card_number_tv), number);
        type(form.findViewById(R.id.custom_exp_date_tv), expiry);
        type(form.findViewById(R.id.custom_security_tv), "123");
        return form;
    }

    static void addCard(Activity billing, String number) throws Exception {
        EditPaymentMethodsActivity form = typeCard(billing, number, "1230");
        // Payment is switched on only around this save, so the backend accepts this one card. It
        // is switched off straight after so later saves are declined again, which the decline test
        // expects by default.
        StartApp.backend.setPaid(true);
        FlowSteps.tap(form, "Save");
        StartApp.idle();
        StartApp.backend.setPaid(false);
        assertTrue(form.isFinishing());
        // The form was started for result, so billing learns of the new card only once the form's
        // result code and data are passed back to it.
        shadowOf(billing).receiveResult(shadowOf(billing).getNextStartedActivityForResult().intent,
                shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        StartApp.idle();
        // Answers No on the dialog shown after the card is added. If no button in the latest
        // dialog reads No, addCard fails with an AssertionError.
        dialogButton("No");
    }

    /**
     * Appends one character at a time instead of setting the whole text, so text watchers see each
     * keystroke as in real typing. The expiry check further down relies on this: typing 0120 shows
     * 01/2 with an inserted slash.
     */
    static void type(View field, String text) {
        for (char c : text.toCharArray()) {
            ((EditText) field).append(String.valueOf(c));
        }
    }

    static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns an empty list when no dialog has been shown or the latest one is no longer
        // showing.
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts, null);
        }
        return texts;
    }

    static void dialogButton(String text) {
        List<View> found = new ArrayList<>();
        // The text list is thrown away and only the views found are used. The label must match
        // exactly, and the first match in tree order is clicked.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>(), found);
        for (View view : found) {
            if (((TextView) view).getText().toString().equals(text)) {
                view.performClick();
                return;
            }
        }
        // The error lists the latest dialog's texts, so a failure shows which labels were there.
        throw new AssertionError("no " + text + " in " + dialogTexts());
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts, null);
        return texts;
    }

    /**
     * Walks the tree depth-first, parent before children. Buttons are TextViews, so they are found
     * by label. Empty texts are skipped, and views may be null when only the texts are wanted.
     */
    private static void collect(View view, List<String> texts, List<View> views) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
            if (views != null) {
                views.add(view);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, views);
            }
        }
    }

    @Test
    public void aCardTheGatewayDeclinesShowsItsMessageAndOnePaidForIsListed() throws Exception {
        EditCreditCardActivity billing = openBilling("pia.add@example.com");
        // Payment has not been switched on, so the save is declined. The form stays open with the
        // gateway's message in a dialog.
        EditPaymentMethodsActivity form = typeCard(billing, "4111111111111111", "1230");
        FlowSteps.tap(form, "Save");
        StartApp.idle();
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Your card was declined by the bank"));
        assertFalse(form.isFinishing());
        dialogButton(form.getString(R.string.ok));

        // The same number is added again through addCard, this time with payment on. Billing then
        // lists it by its last four digits.
        addCard(billing, "4111111111111111");
        assertTrue(StartApp.visibleTexts(billing).contains("1111"));
    }

    @Test
    public void aNumberFailingItsCheckDigitOrAPastExpiryIsRefused() throws Exception {
        EditCreditCardActivity billing = openBilling("pia.bad@example.com");
        // 4111111111111112 differs from the valid 4111111111111111 only in the check digit, so it
        // fails the Luhn check.
        EditPaymentMethodsActivity form = typeCard(billing, "4111111111111112", "1230");
        FlowSteps.tap(form, "Save");
        StartApp.idle();
        assertTrue(dialogTexts().toString(), dialogTexts().contains(form.getString(R.string.error_invalid_credit_card)));
        dialogButton(form.getString(R.string.ok));

        // The refused form is finished, and typeCard opens a new one from billing for the second
        // case.
        form.finish();
        form = typeCard(billing, "4111111111111111", "0120");
        // Typing 0120 leaves the field showing 01/2 after the slash is inserted, and that expiry
        // is refused on save with the same invalid-card message.
        assertEquals("01/2", ((EditText) form.findViewById(R.id.custom_exp_date_tv)).getText().toString());
        FlowSteps.tap(form, "Save");
        StartApp.idle();
        assertTrue(dialogTexts().toString(), dialogTexts().contains(form.getString(R.string.error_invalid_credit_card)));
    }

    @Test
    public void aCardIsRemoved() throws Exception {
        EditCreditCardActivity billing = openBilling("pia.remove@example.com");
        addCard(billing, "5555555555554444");
        assertTrue(StartApp.visibleTexts(billing).contains("4444"));

        // findViewById returns the first delete button in billing's tree. With one card added,
        // that button belongs to the 4444 card.
        billing.findViewById(R.id.btn_delete).performClick();
        dialogButton(billing.getString(R.string.yes));
        StartApp.idle();
        assertFalse(StartApp.visibleTexts(billing).contains("4444"));
    }
}
