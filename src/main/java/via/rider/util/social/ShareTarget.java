/*
 * Defines one share action per channel: the system chooser, SMS, WhatsApp, Twitter, Facebook and
 * email. Each target keeps the ShareContent it was built with. A caller invokes share() with the
 * hosting activity and a flag for whether a ride is in progress. Every share() first records
 * analytics through logShareEvent and then builds an Intent or SDK dialog from the content. The
 * SMS, WhatsApp and email targets pass their text through resolveMessage, which replaces an empty
 * message with a localized body containing the rider's referral code. The getters give the menu
 * id, TalkBack text, label, icon and a name equal to the type string ShareTargetFactory maps to
 * that class.
 */
package via.rider.util.social;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import app.model.UserAction;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.widget.ShareDialog;
import com.facebook.share.model.ShareLinkContent;
import com.mparticle.MParticle;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.activities.BaseRiderActivity2;
import via.rider.frontend.response.CreditPurchaseResponse;
import via.rider.frontend.share.ShareContent;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.util.AlertDialogs;
import via.rider.util.AnalyticsTracker;
import via.rider.util.PackageUtils;

public abstract class ShareTarget {
    /**
     * Set once in the constructor and read by every share() implementation.
     */
    final ShareContent content;

    public ShareTarget(ShareContent content) {
        this.content = content;
    }

    /**
     * duringRide does not change how sharing happens here; each subclass only forwards it to
     * logShareEvent.
     */
    public abstract void share(BaseRiderActivity2 activity, boolean duringRide);

    public abstract int getItemId();

    /**
     * Text TalkBack reads for this channel's button.
     */
    @StringRes
    public abstract int getTalkbackTextRes();

    @StringRes
    public abstract int getLabelRes();

    @DrawableRes
    public abstract int getIconRes();

    public abstract String getName();

    /**
     * Id of the ImageView that shows this channel's icon.
     */
    public abstract int getIconViewId();

    /**
     * Sends two events: a custom InitiateReferral event of type Social, and a SHARE user action
     * labelled COPY_REFERRAL_CODE for every channel. For example, channel "sms" during a ride
     * sends {channel=sms, during_ride=Y}.
     */
    final void logShareEvent(BaseRiderActivity2 activity, String channel, boolean duringRide) {
        HashMap<String, String> info = new HashMap<>();
        info.put("channel", channel);
        info.put("during_ride", duringRide ? "Y" : "N");
        AnalyticsLogger.logCustomProperty("InitiateReferral", MParticle.EventType.Social, info);
        AnalyticsTracker.logEvent(UserAction.SHARE, "COPY_REFERRAL_CODE");
    }

    final String resolveMessage(Context context, String message) {
        // TextUtils.isEmpty covers both null and "", so either case falls through to the referral
        // fallback.
        if (!TextUtils.isEmpty(message)) {
            return message;
        }

        CreditPurchaseResponse creditPurchaseResponse =
                ViaRiderApplication.getInstance().getSettings().getCreditPurchaseResponse();
        // Stays empty when no credit purchase response or rider account is stored, so the fallback
        // body is still built, just without a code.
        String code = "";
        if (creditPurchaseResponse != null && creditPurchaseResponse.getRiderAccount() != null) {
            code = creditPurchaseResponse.getRiderAccount().getReferralCode();
        }

        return String.format(context.getResources()
                .getString(R.string.refer_friend_fallback_body), code);
    }

    /**
     * Opens the system app chooser with the raw share message as plain text.
     */
    public static class NativeTarget extends ShareTarget {
        public NativeTarget(ShareContent content) {
            super(content);
        }

        @Override
        public void share(BaseRiderActivity2 activity, boolean duringRide) {
            logShareEvent(activity, "general", duringRide);
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            // This message is not passed through resolveMessage, so an empty message is sent as it
            // is.
            sendIntent.putExtra(Intent.EXTRA_TEXT, content.getShareMessage());
            // Wrapping the intent in a chooser makes Android show the app picker each time, titled
            // with share_using, instead of going straight to a default app.
            activity.startActivity(Intent.createChooser(sendIntent,
                    activity.getString(R.string.share_using)));
        }

        @Override
        public String getName() {
            return "Native";
        }

        @Override
        public int getItemId() {
            return R.id.share_via_general;
        }

        @Override
        public int getTalkbackTextRes() {
            return R.string.talkback_share_via_system_options;
        }

        @Override
        public int getLabelRes() {
            return R.string.share_general;
        }

        @Override
        public int getIconRes() {
            return R.drawable.ic_share_general;
        }

        @Override
        public int getIconViewId() {
            return R.id.ivShareGeneral;
        }
    }

    /**
     * Opens a messaging app's composer with no recipient and the resolved message filled in.
     */
    public static class SmsTarget extends ShareTarget {
        public SmsTarget(ShareContent content) {
            super(content);
        }

        @Override
        public void share(BaseRiderActivity2 activity, boolean duringRide) {
            logShareEvent(activity, "sms", duringRide);
            try {
                // ACTION_SENDTO with a bare smsto: URI matches only messaging apps and leaves the
                // recipient for the user to enter.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                // sms_body and compose_mode are extras that messaging apps read to prefill the
                // text and open the compose screen.
                intent.putExtra("sms_body", resolveMessage(activity, content.getShareMessage()));
                intent.putExtra("compose_mode", true);
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Reached when no app handles smsto:, and shows an alert specific to SMS. Any
                // other exception gets the generic sharing alert.
                AlertDialogs.showAlert(activity,
                        activity.getString(R.string.error_no_sendsms_activity));
            } catch (Exception e) {
                AlertDialogs.showAlert(activity,
                        activity.getString(R.string.general_sharing_exception));
            }
        }

        @Override
        public String getName() {
            return "SMS";
        }

        @Override
        public int getItemId() {
            return R.id.share_via_sms;
        }

        @Override
        public int getTalkbackTextRes() {
            return R.string.talkback_share_via_sms;
        }

        @Override
        public int getLabelRes() {
            return R.string.text;
        }

        @Override
        public int getIconRes() {
            return R.drawable.ic_share_text;
        }

        @Override
        public int getIconViewId() {
            return R.id.ivShareSMS;
        }
    }

    public static class WhatsAppTarget extends ShareTarget {
        public WhatsAppTarget(ShareContent content) {
            super(content);
        }

        @Override
        public void share(BaseRiderActivity2 activity, boolean duringRide) {
            logShareEvent(activity, "whatsapp", duringRide);
            // Checked first so that a missing app gets the WhatsApp alert without starting an
            // intent. The same alert is shown if the intent still finds no handler.
            boolean installed = PackageUtils.isAppInstalled(activity, "com.whatsapp");
            if (installed) {
                try {
                    // The resolved message becomes the text query parameter of the deep link.
                    String uri = "whatsapp://send?text=" +
                            resolveMessage(activity, content.getShareMessage());
                    Intent whatsappIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    activity.startActivity(whatsappIntent);
                } catch (ActivityNotFoundException ex) {
                    AlertDialogs.showAlert(activity,
                            activity.getString(R.string.whatsapp_sharing_exception));
                } catch (Exception ex) {
                    AlertDialogs.showAlert(activity,
                            activity.getString(R.string.general_sharing_exception));
                }
            } else {
                AlertDialogs.showAlert(activity,
                        activity.getString(R.string.whatsapp_sharing_exception));
            }
        }

        @Override
        public String getName() {
            return "Whatsapp";
        }

        @Override
        public int getItemId() {
            return R.id.share_via_whatsapp;
        }

        @Override
        public int getTalkbackTextRes() {
            return R.string.talkback_share_via_whatsapp;
        }

        @Override
        public int getLabelRes() {
            return R.string.whatsapp;
        }

        @Override
        public int getIconRes() {
            return R.drawable.ic_share_whatapp;
        }

        @Override
        public int getIconViewId() {
            return R.id.ivShareWhatsapp;
        }
    }

    /**
     * Opens the Twitter SDK tweet composer with the share message or a default tweet text.
     */
    public static class TwitterTarget extends ShareTarget {
        public TwitterTarget(ShareContent content) {
            super(content);
        }

        @Override
        public void share(BaseRiderActivity2 activity, boolean duringRide) {
            logShareEvent(activity, "twitter", duringRide);
            TweetComposer.Builder shareDialog = new TweetComposer.Builder(activity);

            shareDialog.text(getShareText(activity));
            shareDialog.show();
        }

        /**
         * An empty message falls back to twitter_share_text rather than the referral-code body
         * that resolveMessage builds for the other targets.
         */
        private String getShareText(Context context) {
            String shareText = content.getShareMessage();
            return TextUtils.isEmpty(shareText)
                    ? context.getResources().getString(R.string.twitter_share_text)
                    : shareText;
        }

        @Override
        public String getName() {
            return "Twitter";
        }

        @Override
        public int getItemId() {
            return R.id.share_via_Twitter;
        }

        @Override
        public int getTalkbackTextRes() {
            return R.string.twitter;
        }

        @Override
        public int getLabelRes() {
            return R.string.twitter;
        }

        @Override
        public int getIconRes() {
            return R.drawable.ic_share_twitter;
        }

        @Override
        public int getIconViewId() {
            return R.id.ivShareTwitter;
        }
    }

    /**
     * Tries three routes in order: the Facebook SDK share dialog, then the Facebook app's
     * share-intent handlers, then the share URL opened with ACTION_VIEW.
     */
    public static class FacebookTarget extends ShareTarget {
        public FacebookTarget(ShareContent content) {
            super(content);
        }

        /**
         * Last fallback. It opens getShareUrl() in whatever app handles the URI, and any exception
         * shows general_sharing_error.
         */
        private void openShareUrl(BaseRiderActivity2 activity) {
            try {
                Uri uri = Uri.parse(getShareUrl());
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception ex) {
                AlertDialogs.showAlert(activity,
                        activity.getString(R.string.general_sharing_error));
            }
        }

        /**
         * Its value is parsed by share() as the content URL of the SDK link share, not used as
         * text.
         */
        private String getPromoText() {
            return content.getFacebookWithPromoCode();
        }

        private String getShareUrl() {
            return content.getShareUrl();
        }

        @Override
        public void share(BaseRiderActivity2 activity, boolean duringRide) {
            logShareEvent(activity, "facebook", duringRide);
            FacebookDialogBase shareDialog = new ShareDialog(activity);

            // canShow reports whether the SDK dialog can present ShareLinkContent on this device.
            // When it can, the quote carries the share message and the content URL carries the
            // promo value.
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                // This local named content hides the field, which is why the message is read
                // through this.content.
                ShareLinkContent content = new
                        ShareLinkContent.Builder()
                        .setQuote(this.content.getShareMessage())
                        .setContentUrl(Uri.parse(getPromoText()))
                        .build();

                // Show the share dialog through the Facebook SDK.
                shareDialog.show(content);
            } else {
                // The SDK dialog can't show link content.
                try {
                    // The exception type picks the next step. An ActivityNotFoundException,
                    // including the one thrown after every handler class fails, falls back to the
                    // share URL. Any other exception shows the generic alert.
                    shareViaFacebookApp(activity);
                } catch (ActivityNotFoundException ex) {
                    // Last option is to open the share URL.
                    openShareUrl(activity);
                } catch (Exception ex) {
                    AlertDialogs.showAlert(activity,
                            activity.getString(R.string.general_sharing_exception));
                }
            }
        }

        /**
         * Candidate handler classes inside package com.facebook.katana, tried in list order. The
         * share message is sent as plain text, not resolved.
         */
        private void shareViaFacebookApp(BaseRiderActivity2 activity) {
            LinkedList<String> activityList = new LinkedList<>();
            activityList.add("com.facebook.katana.activity.composer.ImplicitShareIntentHandler");
            activityList.add("com.facebook.composer.shareintent.ImplicitShareIntentHandler");
            activityList.add("com.facebook.composer" +
                    ".shareintent.ImplicitShareIntentHandlerDefaultAlias");
            startFirstMatchingActivity(activity, "com.facebook.katana", activityList,
                    content.getShareMessage());
        }

        // Tries each activity in turn; throws if none of them could be started.
        private void startFirstMatchingActivity(Activity callerActivity, String packageName,
                                                List<String> activityList, String content) {
            // Each attempt builds a new explicit intent for one class. The first startActivity
            // that does not throw returns at once, so later candidates are not tried. For example,
            // if the first class fails and the second starts, only the first failure's stack trace
            // is printed.
            for (String className : activityList) {
                try {
                    Intent intent = new Intent();
                    intent.setClassName(packageName, className);
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, content);
                    callerActivity.startActivity(intent);
                    return;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Also reached when the list is empty. share() turns this exception into the URL
            // fallback.
            throw new ActivityNotFoundException("No matching activity found");
        }

        @Override
        public String getName() {
            return "Facebook";
        }

        @Override
        public int getItemId() {
            return R.id.share_via_facebook;
        }

        @Override
        public int getTalkbackTextRes() {
            return R.string.talkback_share_via_fb;
        }

        @Override
        public int getLabelRes() {
            return R.string.facebook;
        }

        @Override
        public int getIconRes() {
            return R.drawable.ic_share_facebook;
        }

        @Override
        public int getIconViewId() {
            return R.id.ivShareFacebook;
        }
    }

    /**
     * Opens an email composer with a subject and body and no recipient.
     */
    public static class EmailTarget extends ShareTarget {
        public EmailTarget(ShareContent content) {
            super(content);
        }

        @Override
        public void share(BaseRiderActivity2 activity, boolean duringRide) {
            logShareEvent(activity, "email", duringRide);
            // The body goes through resolveMessage, so an empty body becomes the referral
            // fallback. The subject gets its own fallback only when null, so an empty subject is
            // sent as it is.
            String body = resolveMessage(activity, content.getEmailBody());
            String subject = content.getEmailSubject();
            if (subject == null) {
                subject = activity.getResources().getString(R.string.refer_friend_fallback_subject);
            }

            try {
                // ACTION_SENDTO combined with the mailto: data set below limits the match to email
                // apps.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_TEXT, body);
                intent.setData(Uri.parse("mailto:"));
                // Starts the mail composer in its own task rather than on the caller's back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Reached when no email app is installed, and shows a mail-specific alert. Other
                // failures show the generic sharing alert.
                AlertDialogs.showAlert(activity,
                        activity.getString(R.string.error_no_sendmail_activity));
            } catch (Exception e) {
                AlertDialogs.showAlert(activity,
                        activity.getString(R.string.general_sharing_exception));
            }
        }

        @Override
        public String getName() {
            return "Email";
        }

        @Override
        public int getItemId() {
            return R.id.share_via_email;
        }

        @Override
        public int getTalkbackTextRes() {
            return R.string.talkback_share_via_email;
        }

        @Override
        public int getLabelRes() {
            return R.string.email;
        }

        @Override
        public int getIconRes() {
            return R.drawable.ic_share_email;
        }

        @Override
        public int getIconViewId() {
            return R.id.ivShareEmail;
        }
    }
}
