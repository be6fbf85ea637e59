/*
 * Walks two sign-up paths through real screens. Each next screen is built from the intent the
 * previous one started, using FlowSteps.next. Results from country search, photo pick and crop are
 * handed back by hand with receiveResult. The phone path checks country choice, a wrong and then
 * the right verification code, a required-field error, agreements and an avatar photo. The Google
 * path checks that details given once at Google sign-in are carried to the final form, which ends
 * on the map.
 */
package via.rider.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static via.rider.activities.FlowSteps.dialogTexts;
import static via.rider.activities.FlowSteps.enterCode;
import static via.rider.activities.FlowSteps.next;
import static via.rider.activities.FlowSteps.openPhoneLogin;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

import pickup.carts.R;
import playservices.GoogleSignInHost;
import start.StartApp;
import via.rider.config.Country;
import via.rider.repository.CredentialsRepository;
import via.rider.repository.UserPhotoRepository;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.App.class)
public class SignUpFlowTest {

    @Test
    public void newRiderPicksCountryVerifiesPhoneAndSignsUpWithAgreementsAndPhoto() throws Exception {
        LoginPhoneActivity phone = openPhoneLogin();
        phone.findViewById(R.id.llCountryCode).performClick();
        // Tapping the country code row starts the country search for a result.
        Intent countryIntent = next(phone);
        CountrySearchActivity countries = Robolectric.buildActivity(CountrySearchActivity.class, countryIntent).setup().get();
        ((EditText) countries.findViewById(R.id.countries_search_et)).setText("Isr");
        ListView list = countries.findViewById(R.id.countries_list);
        // After filtering by "Isr", row 1 is expected to hold Israel.
        assertEquals("Israel", ((Country) list.getItemAtPosition(1)).getName());
        // performItemClick gets a null view; the listener is given the position and id.
        list.performItemClick(null, 1, 1);
        shadowOf(phone).receiveResult(countryIntent, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        // The +972 dial code showing on the phone screen confirms the country result was applied.
        assertTrue(StartApp.screen(phone), StartApp.visibleTexts(phone).contains("+972"));

        ((EditText) phone.findViewById(R.id.cell_phone)).setText("541230001");
        phone.findViewById(R.id.toolbar_button).performClick();
        EnterVerificationCodeActivity code = Robolectric.buildActivity(EnterVerificationCodeActivity.class, next(phone)).setup().get();
        // The backend records the code it sent for this full number, +972 followed by the digits
        // typed.
        String sent = StartApp.backend.verificationCode("+972541230001");
        // A code sure to differ from the sent one: "1111" if the sent code is "0000", otherwise
        // "0000"; for example a sent "4821" leads to "0000" being entered first.
        enterCode(code, sent.equals("0000") ? "1111" : "0000");
        StartApp.idle();
        assertTrue(dialogTexts().toString(), dialogTexts().contains("The code is incorrect"));
        // A wrong code must not move on to any other screen.
        assertNull(shadowOf(code).getNextStartedActivity());
        // The error dialog is dismissed so later dialogTexts calls read new dialogs only.
        ShadowDialog.getLatestDialog().dismiss();
        enterCode(code, sent);

        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, next(code)).setup().get();
        ((EditText) signUp.findViewById(R.id.first_name)).setText("Dana");
        ((EditText) signUp.findViewById(R.id.last_name)).setText("Levi");
        ((EditText) signUp.findViewById(R.id.etEmail)).setText("dana.signup@example.com");
        // The first submit comes before the agreement is checked, and it fails with the
        // required-field error.
        signUp.findViewById(R.id.toolbar_button).performClick();
        assertTrue(dialogTexts().toString(), dialogTexts().contains(signUp.getString(R.string.error_field_required)));
        ShadowDialog.getLatestDialog().dismiss();

        // Row 0 of the agreements list is the Terms of Use agreement, used for both the link and
        // the checkbox.
        View agreement = ((RecyclerView) signUp.findViewById(R.id.rvAgreements)).getChildAt(0);
        assertTrue(StartApp.screen(signUp), StartApp.visibleTexts(signUp).contains("I agree to the Terms of Use"));
        agreement.findViewById(R.id.agreementItemText).performClick();
        LegalAgreementsWebViewActivity legal = Robolectric.buildActivity(LegalAgreementsWebViewActivity.class, next(signUp)).setup().get();
        assertTrue(StartApp.screen(legal), StartApp.visibleTexts(legal).contains("Terms of Use"));
        // The web view loaded the agreement's URL, not just the title.
        assertEquals("https://legal.example.com/terms", shadowOf(legal.getWebView()).getLastLoadedUrl());
        agreement.findViewById(R.id.agreementItemCheckbox).performClick();

        // Camera and storage permissions are granted up front, so the avatar tap below goes on to
        // the photo options.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signUp.findViewById(R.id.ivAvatar).performClick();
        StartApp.idle();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvPhotoOptions)).performItemClick(null, 1, 1);
        // Option 1 of the photo dialog starts the picker whose result is faked below.
        Intent pick = next(signUp);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            // A 40 by 30 PNG is written to the cache dir to act as the chosen picture.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(signUp).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Returning the picture makes the sign-up screen start a crop screen, whose class is known
        // only from the intent and is loaded by name.
        Intent cropIntent = next(signUp);
        Activity crop = Robolectric.buildActivity(Class.forName(cropIntent.getComponent().getClassName())
                .asSubclass(Activity.class), cropIntent).setup().get();
        shadowOf(signUp).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        signUp.findViewById(R.id.toolbar_button).performClick();
        // With the agreement checked and a photo set, submitting goes to the map.
        assertEquals(MapActivity.class.getName(), next(signUp).getComponent().getClassName());
        // The stored credentials' rider id is used to check that a photo was saved for that rider.
        long riderId = new CredentialsRepository(signUp).getCredentials().get().getId();
        assertNotNull(new UserPhotoRepository(signUp).getUserPhotoById(riderId));
    }

    @Test
    public void newGoogleRiderAddsAPhoneAndFinishesSignUpWithTheDetailsGivenOnce() throws Exception {
        // The account given here is what the Google sign-in answers with, so its name and email
        // come back later.
        GoogleSignInHost.setAccount("gal.google@example.com", "Gal Navon");
        LoginActivity login = LoginFlowTest.openLogin();
        login.findViewById(R.id.google_sign_in_button).performClick();
        StartApp.idle();
        // answerGoogleSignIn returns whether it delivered the sign-in result to the login screen;
        // the assertion requires that it did.
        assertTrue(StartApp.answerGoogleSignIn(login));
        SignUpActivity form = Robolectric.buildActivity(SignUpActivity.class, next(login)).setup().get();
        // The form opens with a dialog on top, which must be dismissed before typing.
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) form.findViewById(R.id.cell_phone)).setText("2025550150");
        ((RecyclerView) form.findViewById(R.id.rvAgreements)).getChildAt(0).findViewById(R.id.agreementItemCheckbox).performClick();
        // Submitting with a phone number leads to code verification, not straight to the map.
        form.findViewById(R.id.toolbar_button).performClick();
        EnterVerificationCodeActivity code = Robolectric.buildActivity(EnterVerificationCodeActivity.class, next(form)).setup().get();
        enterCode(code, StartApp.backend.verificationCode("+12025550150"));

        // After verification a second SignUpActivity is built; it should already hold the Google
        // name, email and the checked agreement without them being typed again.
        SignUpActivity finish = Robolectric.buildActivity(SignUpActivity.class, next(code)).setup().get();
        assertTrue(StartApp.screen(finish), StartApp.visibleTexts(finish).containsAll(Arrays.asList("Gal", "Navon", "gal.google@example.com")));
        assertTrue(((CheckBox) ((RecyclerView) finish.findViewById(R.id.rvAgreements)).getChildAt(0)
                .findViewById(R.id.agreementItemCheckbox)).isChecked());
        finish.findViewById(R.id.toolbar_button).performClick();
        assertEquals(MapActivity.class.getName(), next(finish).getComponent().getClassName());
        // Credentials being present shows the Google rider ended the flow signed in.
        assertTrue(new CredentialsRepository(finish).getCredentials().isPresent());
    }
}
