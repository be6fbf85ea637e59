/*
 * Builds and shows the app's message dialogs, and sends the rider to add or edit a payment method
 * from a billing announcement. Every alert builder first calls canShowDialog, so a null or
 * finishing activity, or a MapActivity whose isPickupAllowed returns false, gets no dialog and a
 * null return. Otherwise the builder sets up a MessageDialog and passes it to the shared
 * ActivityDialogQueue instead of showing it, so callers get the dialog back before it is on
 * screen. The billing path runs from showBillingAnnouncement to its positive button. That leads to
 * either EditCreditCardActivity or addPaymentMethod, which uses app configuration to choose a web
 * payment flow or the native EditPaymentMethodsActivity. The photo options dialog and the billing
 * announcement dialog are shown directly instead of being queued.
 */
package via.rider.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import app.model.UserAction;

import com.facebook.FacebookSdk;
import com.mparticle.MParticle;

import java.util.HashMap;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.activities.BaseRiderActivity2;
import via.rider.activities.EditCreditCardActivity;
import via.rider.activities.EditPaymentMethodsActivity;
import via.rider.activities.MapActivity;
import via.rider.activities.RideCreditActivity;
import via.rider.activities.ViaPassActivity;
import via.rider.analytics.screen.ScreenName;
import via.rider.components.MessageDialog;
import via.rider.dialog.AnnouncementDialog;
import via.rider.dialog.PhotoOptionsDialog;
import via.rider.dialog.SkipBillingAnnouncementDialog;
import via.rider.environment.ConfigHolder;
import via.rider.frontend.error.PhoneVerificationGeneralError;
import via.rider.frontend.payment2.PaymentMethodInit;
import via.rider.frontend.payment2.PaymentMethodType;
import via.rider.frontend.request.AddCreditCardRequest;
import via.rider.frontend.request.WebVerificationRequest;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.LocaleUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.listeners.ActionListener;
import via.rider.listeners.LifecycleListener;
import via.rider.model.login.EditPaymentMethodsViewModel;
import via.rider.receivers.MailIntentBroadcastReceiver;
import via.rider.util.dialogs.ActivityDialogQueue;
import via.rider.webpayment.WebPaymentsIntentBuilder;

/**
 * AlertDialogs is an utility class that shows AlertDialog to users
 */

public class AlertDialogs {

    private static final ViaLogger logger = ViaLogger.getLogger(AlertDialogs.class);
    /**
     * One static queue shared by every enqueueing method here. Dialogs are handed to it rather
     * than shown directly, so when they appear on screen is up to ActivityDialogQueue.
     */
    private static final ActivityDialogQueue dialogHelper = new ActivityDialogQueue();

    /**
     * Passes a null listener, so no click listener is attached to the OK button of the connection
     * dialog.
     */
    public static void showConnectionError(@NonNull Activity activity) {
        showConnectionDialog(activity, null);
    }

    /**
     * Native (non-web) route for adding a payment method. It logs the tap, then opens
     * EditPaymentMethodsActivity for a result with request code 14, the same code the web flow in
     * addPaymentMethod uses.
     */
    private static void startAddPaymentMethod(BaseRiderActivity2 activity) {
        AnalyticsTracker.logUserAction(UserAction.TAP, "ADD_PAYMENT_METHOD");

        Intent paymentInfoIntent = new Intent(activity, EditPaymentMethodsActivity.class);
        // When the active persona lookup yields null, the profile-id extra is left out and the
        // other extras are still sent.
        Long profileId = ObjectUtils.resolveOrNull(() -> ProfilePaymentUtils.getActivePersona2().getPersonaId());
        if (profileId != null) {
            paymentInfoIntent.putExtra("via.rider.activities.EditPaymentMethodsActivity.EXTRA_PROFILE_ID", profileId);
        }
        // Extras are keyed by the full string names that EditPaymentMethodsActivity reads; the
        // user profile comes from the application's settings.
        paymentInfoIntent.putExtra("via.rider.activities.EditPaymentMethodsActivity.EXTRA_USER_PROFILE", ViaRiderApplication.getInstance().getSettings().getUserProfile());
        paymentInfoIntent.putExtra("via.rider.activities.EditPaymentMethodsActivity.EXTRA_ACCESS_FROM_SCREEN", ScreenName.NotAvailable);

        activity.startActivityForResultAnimated(paymentInfoIntent, 14);
    }

    /**
     * Enqueues a dialog the caller built, without the canShowDialog check that the other helpers
     * apply.
     */
    public static void showDialog(Activity activity, MessageDialog dialog) {
        dialogHelper.enqueueDialog(activity, dialog);
    }

    /**
     * Add new payment method when no payment methods.
     */
    private static void addPaymentMethod(final BaseRiderActivity2 activity, final View progressView) {
        // The canShowDialog gate means nothing happens, not even the native activity launch, when
        // dialogs cannot be shown.
        if(canShowDialog(activity)) {
            // Falls back to false when the configuration value cannot be resolved, which selects
            // startAddPaymentMethod in the else branch.
            Boolean isWebPaymentProcessor = ObjectUtils.resolveOrElse(() -> activity.getRiderConfigRepository().getAppConfigurationMap().isWebPaymentProcessor(), false);
            if (isWebPaymentProcessor) {
                // progressView is optional. It is shown while the verification request is pending
                // and hidden again in both the error and the success callback.
                if (progressView != null) {
                    progressView.setVisibility(View.VISIBLE);
                }
                // Asks the server for the web page used to add a payment method with the
                // add_payment_method action. The first lambda is the error callback, the second
                // the success callback, and send() dispatches the request.
                new WebVerificationRequest(activity.getDeviceInfo(), "", activity.getCityId(),
                        "add_payment_method", LocaleUtils.getLocale(activity), null,
                        error -> {
                            if (progressView != null) {
                                progressView.setVisibility(View.GONE);
                            }
                            // On error, the activity shows its own error dialog and the failure is
                            // logged under the addPaymentMethod.onError tag.
                            activity.showErrorDialog(error, null);
                            logger.error(AlertDialogs.class.getSimpleName() + ".addPaymentMethod.onError", error);
                        },
                        result -> {
                            if (progressView != null) {
                                progressView.setVisibility(View.GONE);
                            }

                            // A null or empty URL in the result counts as a failure and is
                            // reported with the generic error_server alert.
                            if (!TextUtils.isEmpty(result.getUrl())) {
                                // Receives the outcome of the web payment page. On finish, the
                                // returned jwt and guid become a PaymentMethodInit, which
                                // AddCreditCardRequest registers for the active persona; success
                                // and failure go to the activity's EditPaymentMethodsViewModel.
                                // Cancelling does nothing.
                                ActionListener actionListener = new ActionListener() {
                                    @Override
                                    public void onWebPaymentFinished(BaseRiderActivity2 activity, String jwt, String guid, boolean IsPurchase, View view, String origin) {
                                        // The guid selects the PaymentMethodType and the jwt is
                                        // the only token carried; every other field is null, false
                                        // or 0.
                                        PaymentMethodInit paymentMethodSelection = new PaymentMethodInit(PaymentMethodType.forValue(guid), null, null, false, 0L, jwt, null, null, false);
                                        new AddCreditCardRequest(activity.getCredentials(), activity.getCityId(), activity.getDeviceInfo(), paymentMethodSelection, ProfilePaymentUtils.getActivePersona2().getPersonaId(),
                                                creditCard ->
                                                        ViewModelProviders.of(activity).get(EditPaymentMethodsViewModel.class).setEditPaymentResult(activity, creditCard, false, null, origin, true, ScreenName.NotAvailable),
                                                error ->
                                                        ViewModelProviders.of(activity).get(EditPaymentMethodsViewModel.class).handleCardError(activity, error, paymentMethodSelection, null, view, origin, ScreenName.NotAvailable)).send();

                                    }

                                    @Override
                                    public void onWebPaymentCanceled() {

                                    }
                                };
                                // The listener is registered in the ConfigHolder singleton before
                                // the intent is built and launched.
                                ConfigHolder.getInstance().setConfig(actionListener);
                                WebPaymentsIntentBuilder intentBuilder = new WebPaymentsIntentBuilder();
                                intentBuilder.setActivity(activity);
                                intentBuilder.setWebPageInfo(result);
                                intentBuilder.setPaymentProfileId(ProfilePaymentUtils.getActivePersona2().getPersonaId());
                                intentBuilder.setAccessFrom(ScreenName.NotAvailable);
                                Intent intent = intentBuilder.buildIntent();
                                // Uses request code 14, as the native path does, so the caller's
                                // result handling sees both flows under one request code.
                                activity.startActivityForResultAnimated(intent, 14);
                            } else {
                                showAlert(activity, activity.getString(R.string.error_server));
                            }
                        }).send();
            } else {
                startAddPaymentMethod(activity);
            }
        }
    }

    /**
     * Message-only alert with an OK button and no listener; returns null when canShowDialog
     * refuses.
     */
    public static MessageDialog showAlert(Activity activity, String message) {
        return showMessageAlert(activity, message, null);
    }

    /**
     * Titled alert whose button label is positiveButton as given. It has no click listener and
     * cannot be cancelled.
     */
    public static MessageDialog showAlertWithTitle(Activity activity, String title, String message, String positiveButton) {
        return showTitledAlert(activity, title, message, positiveButton, null);
    }

    /**
     * Delegates to showFullAlert with no title, so empty or null button texts fall back to the OK
     * and Cancel strings there.
     */
    public static MessageDialog showAlertWithButtons(Activity activity, String message, String positiveButton,
                                                     DialogInterface.OnClickListener positiveOnClickListener, String negativeButton,
                                                     DialogInterface.OnClickListener negativeOnClickListener, boolean isCancelable) {
        return showFullAlert(activity, null, message, positiveButton, positiveOnClickListener, negativeButton, negativeOnClickListener, isCancelable);
    }

    /**
     * For right-to-left layouts the message is wrapped by RtlUtils before it is set. The dialog is
     * marked non-cancelable and is queued, so the returned instance may not be visible yet.
     */
    public static MessageDialog showMessageAlert(Activity activity, String message, DialogInterface.OnClickListener positiveOnClickListener) {
        if (canShowDialog(activity)) {
            if (RtlUtils.isRtlEnabled(activity)) {
                message = RtlUtils.wrapInRtl(message);
            }
            logger.warning("AlertDialog: showing alert dialog with message = " + message);
            final MessageDialog dialog = new MessageDialog(activity);
            dialog.setMessage(message);
            dialog.setCancelable(false);
            dialog.setPositiveButton(activity.getString(R.string.ok), positiveOnClickListener);
            dialogHelper.enqueueDialog(activity, dialog);
            return dialog;
        }
        return null;
    }

    /**
     * @return true if the activity is not null and not finishing and, for a MapActivity, if it allows it
     */

    public static boolean canShowDialog(Activity activity) {
        // Example: a MapActivity that is not finishing returns its isPickupAllowed value, so false
        // there blocks every helper that checks this method; any other activity only needs to be
        // non-null and not finishing.
        final boolean canShow = activity != null && !activity.isFinishing();

        if (canShow && activity instanceof MapActivity) {
            return ((MapActivity) activity).isPickupAllowed();
        }

        return canShow;
    }

    /**
     * Shows an alert dialog with all possible options
     *
     * @param activity                 the main activity
     * @param title                    the title of the dialog
     * @param message                  the message of the dialog
     * @param positiveButton           the positive button text, if empty ok will be the default value
     * @param positiveOnClickListener  the positive button listener
     * @param negativeButton           the negative button text, if empty cancel will be the default value
     * @param negativeOnClickListener  the negative button listener
     * @param isCancelable             the dialog is cancelable
     * @return the created dialog
     */
    public static MessageDialog showFullAlert(Activity activity, String title, String message, String positiveButton,
                                              DialogInterface.OnClickListener positiveOnClickListener, String negativeButton,
                                              DialogInterface.OnClickListener negativeOnClickListener, boolean isCancelable) {
        if (canShowDialog(activity)) {
            logger.warning("AlertDialog: showing alert dialog with title = " + title + "; message = " + message +
                    "; positive button = " + positiveButton + "; negative button = " + negativeButton);
            final MessageDialog dialog = new MessageDialog(activity);
            dialog.setTitle(title);
            dialog.setMessage(message);
            // Unlike the other helpers, whether the dialog can be cancelled is left to the caller.
            dialog.setCancelable(isCancelable);

            // TextUtils.isEmpty treats null and empty alike, so a null button text gives the
            // default OK or Cancel label. Both buttons are therefore always added.
            dialog.setPositiveButton(TextUtils.isEmpty(positiveButton) ? activity.getString(R.string.ok) :
                    positiveButton, positiveOnClickListener);
            dialog.setNegativeButton(TextUtils.isEmpty(negativeButton) ? activity.getString(R.string.cancel) :
                    negativeButton, negativeOnClickListener);

            dialogHelper.enqueueDialog(activity, dialog);
            return dialog;
        }
        return null;
    }

    /**
     * positiveText is used as given, with no OK fallback as in showFullAlert. The dialog cannot be
     * cancelled.
     */
    public static MessageDialog showAlertWithPositive(Activity activity, String message, String positiveText,
                                                      DialogInterface.OnClickListener onClickListener) {
        if (canShowDialog(activity)) {
            logger.warning("AlertDialog: showing alert dialog with message = " + message + "; positive text = " + positiveText);
            final MessageDialog dialog = new MessageDialog(activity);
            dialog.setMessage(message);
            dialog.setCancelable(false);
            dialog.setPositiveButton(positiveText, onClickListener);
            dialogHelper.enqueueDialog(activity, dialog);
            return dialog;
        }
        return null;
    }

    /**
     * onClickString is the positive button label, used as given with no fallback; the dialog
     * cannot be cancelled.
     */
    public static MessageDialog showTitledAlert(Activity activity, String title, String message,
                                                String onClickString, DialogInterface.OnClickListener onClickListener) {
        if (canShowDialog(activity)) {
            logger.warning("AlertDialog: showing alert dialog with title = " + title + "; message = " + message);
            final MessageDialog dialog = new MessageDialog(activity);
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setCancelable(false);
            dialog.setPositiveButton(onClickString, onClickListener);
            dialogHelper.enqueueDialog(activity, dialog);
            return dialog;
        }
        return null;
    }

    /**
     * Returns nothing, so callers cannot keep or dismiss this dialog. The message is the
     * no_connection_error string and listener is attached to OK.
     */
    public static void showConnectionDialog(Activity activity, DialogInterface.OnClickListener listener) {
        if (canShowDialog(activity)) {
            logger.warning("AlertDialog: showing connection dialog");
            final MessageDialog dialog = new MessageDialog(activity);
            dialog.setMessage(activity.getResources().getString(R.string.no_connection_error));
            dialog.setPositiveButton(activity.getString(R.string.ok), listener);
            dialog.setCancelable(false);
            dialogHelper.enqueueDialog(activity, dialog);
        }
    }

    /**
     * A null items array falls back to the photo_options_create string array. This dialog is shown
     * at once through showDialog rather than queued.
     */
    public static void showPhotoOptions(Activity activity, final PhotoOptionsDialog.PhotoOptionsListener listener,
                                        String[] items) {
        if (canShowDialog(activity)) {
            if (items == null) {
                items = activity.getResources().getStringArray(R.array.photo_options_create);
            }
            PhotoOptionsDialog dialog = new PhotoOptionsDialog(activity, items, listener);
            dialog.setCancelable(false);
            dialog.showDialog();
        }
    }

    /**
     * Unwraps ContextWrapper layers recursively until an Activity is found. Example: a wrapper
     * around a wrapper around an Activity returns that Activity after two recursive calls, while a
     * chain ending in a context that is neither a wrapper nor an Activity yields null.
     */
    public static Activity getActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }

        return null;
    }

    /**
     * The positive verify_phone_contact_us button calls listener.onStart, builds a contact email
     * and opens an app chooser. listener.onFinish runs only inside the email callback, after the
     * chooser has started. Returns null when the activity cannot show dialogs.
     */
    public static MessageDialog showPhoneVerificationError(@NonNull Activity activity, @NonNull String phone, @NonNull PhoneVerificationGeneralError error,
                                                           @Nullable LifecycleListener listener, @NonNull DialogInterface.OnClickListener onNegativeClickListener) {
        if (canShowDialog(activity)) {
            return showAlertWithButtons(activity, error.getMessage(), activity.getResources().getString(R.string.verify_phone_contact_us),
                    (dialog, which) -> {
                        if (listener != null) {
                            listener.onStart();
                        }

                        // The email body is the error's contact-us body when that exists and is
                        // non-empty, and otherwise the phone number. Example: a null contactUs
                        // yields just the phone string.
                        String mailBody = error.getContactUs() != null && !TextUtils.isEmpty(error.getContactUs().getBody()) ?
                                error.getContactUs().getBody() : phone;
                        EmailIntentUtils.createContactUsEmail(
                                error.getContactUs(),
                                mailBody,
                                emailIntent -> {
                                    // The chooser gets the IntentSender of a broadcast to
                                    // MailIntentBroadcastReceiver, which Android fires when the
                                    // user picks a target app. FLAG_UPDATE_CURRENT lets repeated
                                    // taps reuse the one PendingIntent with request code 18.
                                    Intent intent = new Intent(FacebookSdk.getApplicationContext(), MailIntentBroadcastReceiver.class);
                                    PendingIntent pendingIntent = PendingIntent.getBroadcast(FacebookSdk.getApplicationContext(), 18 /*REQUEST_CODE_MAIL_TRIGGER*/, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                    Intent chooserIntent = Intent.createChooser(emailIntent, activity.getResources().getString(R.string.contact_via), pendingIntent.getIntentSender());
                                    activity.startActivity(chooserIntent);

                                    if (listener != null) {
                                        listener.onFinish();
                                    }
                                });
                    }, activity.getResources().getString(R.string.cancel), onNegativeClickListener, false);
        }

        return null;
    }

    /**
     * Shows the billing announcement dialog; its positive action leads to the billing page
     *
     * @param announcement announcement to be displayed, nothing is shown when null
     */
    public static void showBillingAnnouncement(BaseRiderActivity2 baseActivity, Announcement announcement, AnnouncementDialog.AnnouncementKind kind, AnnouncementDialog.AnnouncementListener listener, View progressView) {
        // The analytics source depends on the activity type: MapActivity gives booking,
        // RideCreditActivity gives ride_credit and ViaPassActivity gives viapass, while any other
        // activity leaves source unset. Each button press then overwrites the action key in this
        // same map.
        final HashMap<String, String> riderBuilderMap = new HashMap<>();
        if (baseActivity instanceof MapActivity)
            riderBuilderMap.put("source", "booking");
        else if (baseActivity instanceof RideCreditActivity)
            riderBuilderMap.put("source", "ride_credit");
        else if (baseActivity instanceof ViaPassActivity)
            riderBuilderMap.put("source", "viapass");

        SkipBillingAnnouncementDialog dialog = new SkipBillingAnnouncementDialog(
                baseActivity, kind, announcement, new AnnouncementDialog.AnnouncementListener() {
            @Override
            public void onPositive() {
                // The caller's listener runs before the analytics event and any navigation.
                if (null != listener)
                    listener.onPositive();
                riderBuilderMap.put("action", "billing_page");
                AnalyticsLogger.logCustomProperty("goto_billing_announcement_interaction", MParticle.EventType.Transaction, riderBuilderMap);
                // With a personal default payment method or a corporate persona, the rider goes
                // straight to EditCreditCardActivity. With neither, addPaymentMethod chooses
                // between the web and native add flows.
                if (ProfilePaymentUtils.hasPersonalDefaultPaymentMethod() || ProfilePaymentUtils.hasCorporatePersona()) {
                    Intent editCreditCardActivity = new Intent(baseActivity, EditCreditCardActivity.class);
                    baseActivity.startActivityAnimated(editCreditCardActivity);
                } else {
                    addPaymentMethod(baseActivity, progressView);
                }
            }

            @Override
            public void onNegative() {
                if (null != listener)
                    listener.onNegative();
                riderBuilderMap.put("action", "cancel");
                AnalyticsLogger.logCustomProperty("goto_billing_announcement_interaction", MParticle.EventType.Transaction, riderBuilderMap);
            }
        });

        // The dialog is always constructed but shown only for a non-null announcement. It is shown
        // directly, without canShowDialog or the dialog queue.
        if (announcement != null) {
            dialog.show();
        }
    }

    public static void ignoreActivity(BaseRiderActivity2 module) {
    }
}
