/*
 * Builds outgoing intents, mostly ACTION_SEND e-mails to support. Their body comes from
 * describeSession: blank lines for the rider's message, then rider id, ride id, context text, app
 * version and device. Each public e-mail method hands its intent to an IntentListener instead of
 * starting it, and each goes through createEmailIntent. sendEmail also attaches compressed logs
 * through a FileProvider, wrapping the mail in a chooser that reports the picked app to a
 * broadcast receiver. The remaining helpers check an activity or Play Services, or start an app or
 * web link directly.
 */
package via.rider.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import java.io.File;

import via.rider.ViaRiderApplication;

import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.payload.ContactUs;
import via.rider.infra.utils.Optional;
import via.rider.listeners.IntentListener;
import via.rider.receivers.MailIntentBroadcastReceiver;

/**
 * Builds the e-mails to support (with the rider's and device's details) and other outgoing intents.
 */
public class EmailIntentUtils {

    /**
     * The MIME type of an RFC 822 message, so that the system matches apps that handle e-mail.
     */
    private static final String EMAIL_TYPE = "message/rfc822";

    public static void buildEmailIntent(Optional<AuthSession> credentials, String recipient, @Nullable Long rideId,
                                        IntentListener listener) {
        listener.onIntentResult(createEmailIntent(recipient, null, describeSession(credentials, rideId, null)));
    }

    public static void openSupportEmail(Optional<AuthSession> credentials, String recipient, @Nullable Long rideId,
                                        IntentListener listener) {
        // Identical to buildEmailIntent; no logs are attached.
        buildEmailIntent(credentials, recipient, rideId, listener);
    }

    /**
     * An e-mail to support with the archived logs attached, when there are logs; their read permission is revoked
     * by {@link MailIntentBroadcastReceiver} once the rider has picked the mail app.
     */
    public static void sendEmail(Optional<AuthSession> credentials, String recipient, @Nullable Long rideId,
                                 IntentListener listener) {
        Intent intent = createEmailIntent(recipient, null, describeSession(credentials, rideId, null));
        // A null path means there is nothing to attach, so the plain mail is handed over
        // unchanged.
        String logs = LogArchiver.compressLogs();
        if (logs == null) {
            listener.onIntentResult(intent);
            return;
        }
        Context context = ViaRiderApplication.getInstance();
        // The file goes out as a content URI under this authority; getUriForFile throws
        // IllegalArgumentException when the file lies outside the paths configured for that
        // provider.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "pickup.carts.fileprovider", new File(logs)));
        // Lets the chosen mail app read that URI without a storage permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The same request code and receiver intent make every call match one pending broadcast,
        // which FLAG_UPDATE_CURRENT updates; Android 12 and later require pending intents to
        // declare mutability.
        PendingIntent picked = PendingIntent.getBroadcast(context, 18, new Intent(context, MailIntentBroadcastReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // This createChooser overload sends the pending intent through its sender when the rider
        // picks a target; that is when MailIntentBroadcastReceiver runs.
        listener.onIntentResult(Intent.createChooser(intent, null, picked.getIntentSender()));
    }

    public static void openEmailIntent(Optional<AuthSession> credentials, String recipient, @Nullable String emailContext,
                                       IntentListener listener) {
        // Unlike the ride variants, this passes free context text into the body and no ride id.
        listener.onIntentResult(createEmailIntent(recipient, null, describeSession(credentials, null, emailContext)));
    }

    public static void createContactUsEmail(ContactUs contactUs, String body, IntentListener listener) {
        // Recipient and subject come from the ContactUs payload, and the caller's body is used as
        // given, with no session details.
        listener.onIntentResult(createEmailIntent(contactUs.getTo(), contactUs.getSubject(), body));
    }

    static Intent createEmailIntent(String recipient, @Nullable String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(EMAIL_TYPE);
        // EXTRA_EMAIL takes an array of addresses, even for a single recipient.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{recipient});
        // A null or empty subject adds no subject extra, so the mail app's subject field stays
        // blank.
        if (!TextUtils.isEmpty(subject)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        intent.putExtra(Intent.EXTRA_TEXT, body);
        return intent;
    }

    static String describeSession(Optional<AuthSession> credentials, @Nullable Long rideId, @Nullable String emailContext) {
        // The leading blank lines leave room above the details for the rider's own text.
        StringBuilder body = new StringBuilder("\n\n\n");
        // Each of the next three lines is added only when its value is present. For example, rider
        // id 42 with no ride and no context gives three newlines, "Rider id: 42", then the version
        // and device lines.
        if (credentials != null && credentials.isPresent()) {
            body.append("Rider id: ").append(credentials.get().getId()).append('\n');
        }
        if (rideId != null) {
            body.append("Ride id: ").append(rideId).append('\n');
        }
        if (!TextUtils.isEmpty(emailContext)) {
            body.append(emailContext).append('\n');
        }
        // The version and device lines are always present; the device line ends without a newline.
        body.append("App version: ").append(VersionFormatter.format(ViaRiderApplication.getInstance())).append('\n');
        body.append("Device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append(", Android ").append(Build.VERSION.RELEASE);
        return body.toString();
    }

    public static boolean isActivityValid(@Nullable Activity activity) {
        // False for null, finishing or destroyed activities, so callers can skip UI work on them.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isPlayServicesAvailable(Context context) {
        return GooglePlayServicesUtils.isGooglePlayServicesAvailable2(context);
    }

    /**
     * Opens the given app when it is installed, otherwise the url.
     */
    public static void openLink(Context context, @Nullable String packageName, String url) {
        Intent intent = null;
        // The app's launch intent is tried only when a package name is given and the app is
        // reported installed.
        if (!TextUtils.isEmpty(packageName) && PackageUtils.isAppInstalled(context, packageName)) {
            intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        }
        // Falls back to viewing the url when no package was given, the app is missing, or the app
        // has no launch intent, in which case getLaunchIntentForPackage returns null.
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        // Needed because the context may not be an activity; starting an activity from any other
        // context requires NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
