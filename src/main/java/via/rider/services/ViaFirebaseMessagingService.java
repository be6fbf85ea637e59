/*
 * Receives Firebase pushes and splits them by whether the data carries an lp_message key. Leanplum
 * messages have their _lpx action JSON rewritten so the target URL marks the app as launched from
 * a push, and are then passed to the Leanplum superclass. All other messages go to the Zopim chat
 * path. There the data is parsed into PushData, MESSAGE pushes are shown as a notification that
 * opens the chat page, and every parsed push is forwarded to ZopimChatApi. New tokens are stored
 * and handed to Zopim when an account key exists. Failures on the chat paths are logged and
 * reported rather than thrown.
 */
package via.rider.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.leanplum.LeanplumPushFirebaseMessagingService;
import com.mparticle.MParticle;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.api.ZopimChatApi;
import com.zopim.android.sdk.model.PushData;

import java.util.Map;

import org.json.JSONObject;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.activities.DeeplinkingActivity;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ObjectUtils;
import via.rider.repository.CredentialsRepository;

public class ViaFirebaseMessagingService extends LeanplumPushFirebaseMessagingService {

    private static final ViaLogger logger = ViaLogger.getLogger(ViaFirebaseMessagingService.class);

    /**
     * Read for the chat account key, which gates whether chat pushes are processed.
     */
    private CredentialsRepository credentialsRepository;

    public ViaFirebaseMessagingService() {
        // A service's own context is not attached while its constructor runs, so the application
        // singleton supplies one.
        credentialsRepository = new CredentialsRepository(ViaRiderApplication.getInstance());
    }

    private void handleZopimMessage(@Nullable RemoteMessage remoteMessage) {
        // A null message or an empty account key drops the push after logging, and the chat SDK is
        // never called.
        if (remoteMessage == null || TextUtils.isEmpty(credentialsRepository.getZopimChatAccountKey())) {
            logger.error("MessagingService: unable to process ZD message, account key = " + credentialsRepository.getZopimChatAccountKey());
            return;
        }
        PushData pushData = PushData.getChatNotification(remoteMessage.getData());
        logger.debug("MessagingService: message received, type = " + pushData.getType().name());
        // Only MESSAGE pushes raise a notification. Other types fall through and are still
        // forwarded below.
        switch (pushData.getType()) {
            case MESSAGE:
                showZopimNotification(pushData);
                break;
            default:
                break;
        }
        // Runs for every parsed push, so the chat SDK sees all types, not just those shown.
        ZopimChatApi.onMessageReceived(pushData);
    }

    private void logLiveSupportChatProperty() {
        // Recorded each time a chat notification is posted, with the fixed value "No".
        AnalyticsLogger.logCustomProperty("live_support_chat_agent_message", "rider_in_chat", "No", MParticle.EventType.Other);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        logger.debug("MessagingService, message received ");

        // The presence of lp_message alone picks the route. Any other push is handled as a chat
        // message.
        boolean isLeanplum = ObjectUtils.resolveOrElse(() -> remoteMessage.getData().containsKey("lp_message"), false);

        if (isLeanplum) {
            logger.debug("MessagingService, LP message received");

            Map<String, String> data = remoteMessage.getData();
            if (data.containsKey("_lpx")) {
                String lpx = data.get("_lpx");

                if (lpx != null) {
                    try {
                        JSONObject lpxJsonObject = new JSONObject(lpx);

                        if (lpx.contains("Open URL")) {
                            Uri uri = Uri.parse(lpxJsonObject.getString("URL"));
                            // appendQueryParameter encodes the pair and joins it with "&" if the
                            // URL already has a query.
                            uri = uri.buildUpon().appendQueryParameter("app_launch_from_push_notification", String.valueOf(true)).build();

                            lpxJsonObject.put("URL", uri.toString());
                            // The rewritten JSON replaces the original _lpx entry in the message's
                            // data map.
                            data.put("_lpx", lpxJsonObject.toString());
                        } else if (lpxJsonObject.length() == 1) { // single-key payload: turn it into an "Open URL" action to the app's default deep link
                            lpxJsonObject.put("__name__", "Open URL");
                            String urlPrefix = getString(R.string.string_app_scheme);
                            String url = String.format("%s://default?" + "app_launch_from_push_notification=true", urlPrefix);
                            lpxJsonObject.put("URL", url);
                            data.put("_lpx", lpxJsonObject.toString());
                        }
                    } catch (Exception exception) {
                        logger.error("Failed to parse message", exception);
                    }
                }
            }

            // Runs whether or not _lpx was present or rewritten.
            super.onMessageReceived(remoteMessage);
        } else {
            // Any Throwable from the chat SDK is caught, so a chat failure is logged and reported
            // and never escapes the callback.
            try{
                logger.debug("MessagingService, ZD message received");
                handleZopimMessage(remoteMessage);
            } catch (final Throwable error) {
                logger.error("MessagingService, can't send message to ZD SDK", error);
                ViaRiderApplication.getInstance().getExceptionHandler().logException(error);
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        // Called first so the superclass also registers the token.
        super.onNewToken(token);
        logger.debug("MessagingService: new token = " + token);

        CredentialsRepository credentialsRepository = new CredentialsRepository(getApplicationContext());
        // The token is saved even when no account key exists yet, so it stays available later.
        credentialsRepository.setZopimChatPushToken(token);
        try {
            if (!TextUtils.isEmpty(credentialsRepository.getZopimChatAccountKey())) {
                ZopimChat.setPushToken(token);
            } else {
                logger.error("MessagingService: can not set token to ZD, account key is empty");
            }
        } catch (Throwable error) {
            logger.error("MessagingService: can't set new token = " + token, error);
            ViaRiderApplication.getInstance().getExceptionHandler().logException(error);
        }
    }

    private void showZopimNotification(PushData pushData) {
        logger.debug("MessagingService, show ZD notification");
        // On Android O and later a notification needs an existing channel, so the channel is
        // ensured before posting.
        ensureZopimNotificationChannel();
        postZopimNotification(pushData);
        logLiveSupportChatProperty();
    }

    private void ensureZopimNotificationChannel() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Created only on the first chat notification. Later calls find it and skip creation.
            if (notificationManager.getNotificationChannel("pickup.carts.zopim.chat.channel") == null) {
                logger.debug("MessagingService, create ZD notification channel");
                String name = getString(R.string.app_name);
                notificationManager.createNotificationChannel(new NotificationChannel("pickup.carts.zopim.chat.channel", name, NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
    }

    private void postZopimNotification(PushData pushData) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "pickup.carts.zopim.chat.channel")
                .setSmallIcon(R.drawable.ic_via_logo_white)
                .setContentTitle(pushData.getAuthor())
                .setContentText(pushData.getMessage())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setAutoCancel(true)
                .setContentIntent(createChatPendingIntent());
        // The fixed id makes each new chat notification replace the previous one instead of
        // stacking.
        notificationManager.notify(128, builder.build());
    }

    private PendingIntent createChatPendingIntent() {
        Intent intent = new Intent(this, DeeplinkingActivity.class)
                .putExtra("page", "zopim_chat_page")
                .putExtra("APP_LAUNCH_FROM_PUSH_NOTIFICATION_EXTRA", true);
        // Request code 0 with identical extras means repeated calls resolve to the same pending
        // intent, all opening the chat page.
        int requestCode = 0;
        int pendingIntentFlags = 0;
        return PendingIntent.getActivity(this, requestCode, intent, pendingIntentFlags);
    }

}
