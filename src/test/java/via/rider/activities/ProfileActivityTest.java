/*
 * Tests the rider's account screen as it adds a business profile, then edits it, switches its type
 * and deletes it. Each screen is built from the intent the previous screen started, and results
 * are passed back by hand with receiveResult, in the same order the real screens would close.
 * StartApp.idle() runs after every action that may post work or call the backend, so the next
 * lookup sees the updated views. The helper adds a card first, so the payment chooser has a card
 * at row 0.
 */
package via.rider.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static via.rider.activities.FlowSteps.clickDialogButton;
import static via.rider.activities.FlowSteps.dialogTexts;
import static via.rider.activities.FlowSteps.tap;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import pickup.carts.R;
import start.StartApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.App.class)
public class ProfileActivityTest {

    /** The account screen of a rider with a card, after adding a business profile paid by that card. */
    private static ProfileActivity addBusinessProfile(String email) throws Exception {
        // Billing is opened and a card added for this email before the account screen exists, so
        // the profile list loads with that rider already logged in and paying.
        EditCreditCardActivity billing = EditCreditCardActivityTest.openBilling(email);
        EditCreditCardActivityTest.addCard(billing, "4111111111111111");
        ProfileActivity account = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)).setup().get();
        // The profile list fills asynchronously, so idling is needed before reading child 0, which
        // here is the row that starts AddProfileActivity.
        StartApp.idle();
        ((RecyclerView) account.findViewById(R.id.rvProfiles)).getChildAt(0).performClick();
        Intent next = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals(AddProfileActivity.class.getName(), next.getComponent().getClassName());

        AddProfileActivity add = Robolectric.buildActivity(AddProfileActivity.class, next).setup().get();
        assertTrue(StartApp.screen(add), StartApp.visibleTexts(add).containsAll(Arrays.asList("Business profile", "Next")));
        EditText workEmail = add.findViewById(R.id.etEmail);
        assertEquals("Email", workEmail.getHint().toString());
        workEmail.setText("pia@work.example.com");
        tap(add, "Next");
        StartApp.idle();
        // Typing the work email and tapping Next should lead to the payment-method chooser,
        // started for a result that the add screen waits on.
        Intent payment = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(ChangePaymentMethodActivity.class.getName(), payment.getComponent().getClassName());

        ChangePaymentMethodActivity choose = Robolectric.buildActivity(ChangePaymentMethodActivity.class, payment).setup().get();
        StartApp.idle();
        ((RecyclerView) choose.findViewById(R.id.rvCards)).getChildAt(0).findViewById(R.id.card_one_clickable).performClick();
        // The card row is tapped before btnCreate, so the chooser's result carries that card.
        choose.findViewById(R.id.btnCreate).performClick();
        StartApp.idle();
        // Results travel inner to outer: the add screen must first receive the chooser's result,
        // and only then is its own result code and intent read and handed to the account screen.
        shadowOf(add).receiveResult(payment, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        shadowOf(account).receiveResult(next, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        StartApp.idle();
        return account;
    }

    @Test
    public void aBusinessProfileIsAddedWithACard() throws Exception {
        // The work email typed in the helper appearing on the account screen shows the new profile
        // reached the list.
        ProfileActivity account = addBusinessProfile("pia.business@example.com");
        assertTrue(StartApp.visibleTexts(account).contains("pia@work.example.com"));
    }

    @Test
    public void aBusinessProfileIsEditedChosenAndDeleted() throws Exception {
        ProfileActivity account = addBusinessProfile("pia.edit@example.com");
        RecyclerView profiles = account.findViewById(R.id.rvProfiles);
        // Row 0 is the add row, so row 1 is the business profile just created, and tapping it
        // opens the edit screen instead.
        profiles.getChildAt(1).performClick();
        Intent next = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals(EditProfileActivity.class.getName(), next.getComponent().getClassName());

        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, next).setup().get();
        ((EditText) edit.findViewById(R.id.etEmail)).setText("pia@office.example.com");
        edit.findViewById(R.id.toolbar_button).performClick();
        StartApp.idle();
        // Until the edit result is delivered the account screen keeps the old email, so this
        // hand-off is what makes the new address visible.
        shadowOf(account).receiveResult(next, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        StartApp.idle();
        assertTrue(StartApp.visibleTexts(account).contains("pia@office.example.com"));

        // The same RecyclerView reference is reused; after the refresh, row 1 is still the edited
        // profile.
        profiles.getChildAt(1).performClick();
        next = shadowOf(account).getNextStartedActivityForResult().intent;
        edit = Robolectric.buildActivity(EditProfileActivity.class, next).setup().get();
        StartApp.idle();
        assertTrue(StartApp.visibleTexts(edit).contains(edit.getString(R.string.profile_personal_title)));
        // The title shown before the tap is the personal one and after it the business one, so
        // this tap switches the type shown by the selection row.
        edit.findViewById(R.id.llProfileSelection).performClick();
        StartApp.idle();
        assertTrue(StartApp.visibleTexts(edit).contains(edit.getString(R.string.profile_business_title)));

        edit.findViewById(R.id.btnRemoveProfile).performClick();
        // The exact list fixes both the dialog's wording and its button order.
        assertEquals(Arrays.asList("Delete this profile?", "Cancel", "Delete"), dialogTexts());
        clickDialogButton("Delete");
        StartApp.idle();
        shadowOf(account).receiveResult(next, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        StartApp.idle();
        // After the delete result reaches the account screen, the profile's email is gone from the
        // visible texts.
        assertFalse(StartApp.visibleTexts(account).contains("pia@office.example.com"));
    }
}
