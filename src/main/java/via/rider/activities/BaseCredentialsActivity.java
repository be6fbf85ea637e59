/*
 * Base activity for sign-in and sign-up screens. It sets the keyboard mode when the activity is
 * created and offers helpers for focusing views, showing the keyboard after a delay and reading
 * EditText values. requestCredentialHint opens the Google account hint picker with request code
 * 768. onActivityResult sends that request's outcome to onCredentialReceived, passing the
 * credential on success and null otherwise. Subclasses override onCredentialReceived to use the
 * account.
 */
package via.rider.activities;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.CredentialsClient;
import com.google.android.gms.auth.api.credentials.CredentialsOptions;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.credentials.IdentityProviders;

import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ActivityUtil;
import via.rider.infra.utils.KeyboardUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.util.GooglePlayServicesUtils;

public abstract class BaseCredentialsActivity extends BaseToolbarActivity
{
   private static final ViaLogger logger = ViaLogger.getLogger(BaseCredentialsActivity.class);

   @Override
   protected void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The keyboard starts hidden when Play Services is available and visible otherwise. Either
      // state is OR-ed with ADJUST_RESIZE, so the layout always resizes above the keyboard.
      getWindow().setSoftInputMode(
         (GooglePlayServicesUtils.isGooglePlayServicesAvailable2(this) ? WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN : WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
         | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
      );
   }

   protected boolean isCredentialsAutofillEnabled() {
      // Autofill is on only when the config flag resolves to true and Play Services is available.
      // A config lookup that cannot be resolved counts as false.
      return ObjectUtils.resolveOrElse(
            () -> getRiderConfigRepository().getAppConfigurationMap().shouldEnableCredentialsAutofill(),
            false) && GooglePlayServicesUtils.isGooglePlayServicesAvailable2(this);
   }

   protected void makeFocusable(@NonNull final View view) {
      view.setFocusable(true);
      view.setFocusableInTouchMode(true);
      // setFocusedByDefault exists only from API 28 (P), so older devices skip it.
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
         view.setFocusedByDefault(true);
      }
      // Focus is requested only after both focusable flags are set, because a view that is not
      // focusable will not take focus.
      view.requestFocus();
   }

   protected void showKeyboardDelayed(@NonNull final EditText phoneNumber, final long delay) {
      // Focus is taken at once, and the keyboard is forced open on the main thread after delay
      // milliseconds.
      phoneNumber.requestFocus();
      ActivityUtil.scheduleOnMainThread(
            () -> KeyboardUtils.forceShowKeyboard(phoneNumber, this), delay);
   }

   protected void requestCredentialHint()
   {
      // The picker offers Google accounts only, with no phone or email identifiers, and asks for
      // an ID token. It uses the sign-up prompt and shows a cancel button.
      HintRequest hintRequest = new HintRequest.Builder()
            .setHintPickerConfig(new CredentialPickerConfig.Builder()
                                       .setPrompt(CredentialPickerConfig.Prompt.SIGN_UP)
                                       .setShowCancelButton(true)
                                       .build())
            .setPhoneNumberIdentifierSupported(false)
            .setEmailAddressIdentifierSupported(false)
            .setIdTokenRequested(true)
            .setAccountTypes(IdentityProviders.GOOGLE)
            .build();

      CredentialsOptions options = new CredentialsOptions.Builder()
            .forceEnableSaveDialog()
            .build();

      CredentialsClient credentialsClient = Credentials.getClient(this, options);

      PendingIntent intent = credentialsClient.getHintPickerIntent(hintRequest);

      try {
         // Request code 768 is the value onActivityResult checks. If the intent cannot be sent,
         // the error is only logged and onCredentialReceived is never called.
         startIntentSenderForResult(intent.getIntentSender(), 768, null, 0, 0, 0);
      } catch (IntentSender.SendIntentException e) {
         logger.error("Signup Hint: could not start hint picker Intent", e);
      }
   }

   protected void setSoftInputShowOnFocus(final boolean enable, final EditText... views)
   {
      // A null or empty varargs array does nothing.
      if(views != null && views.length > 0)
         for(EditText view : views)
            view.setShowSoftInputOnFocus(enable);
   }

   @NonNull
   protected String getTextValue(@NonNull final EditText view) {
      // Falls back to an empty string, so callers never get null.
      return ObjectUtils.resolveOrElse(() -> view.getText().toString(), "");
   }

   @CallSuper
   @Override
   protected void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data)
   {
      // Only the hint picker's request code is handled here. Any result other than RESULT_OK, such
      // as a cancel, reaches onCredentialReceived as null.
      if(requestCode == 768) {
         if(resultCode == Activity.RESULT_OK) {
            Credential credential = data.getParcelableExtra("com.google.android.gms.credentials.Credential");
            onCredentialReceived(credential);
         } else {
            onCredentialReceived(null);
         }
      }
      // super runs for every request code, including 768. Overrides must call this method because
      // of @CallSuper.
      super.onActivityResult(requestCode, resultCode, data);
   }

   /**
    * The default only logs. The argument is null when the picker was cancelled or failed.
    */
   protected void onCredentialReceived(@Nullable final Credential credential) {
      logger.debug("Signup Hint: user credentials received");
   }
}
