/*
 * Adjusts incoming push notifications before they are shown: sets the default sound, the white
 * logo icon and the primary colour, replaces the title with push_title when present, and attaches
 * a tap action opening DeeplinkingActivity. Two customize overloads apply the same rules, one to
 * the compat builder and one to the platform builder. The tap action is a rate-ride link when type
 * is "rate" and ride_id is non-empty, otherwise a page link when page is non-empty; with neither,
 * the builder's existing content intent is left as is.
 */
package via.rider.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.leanplum.LeanplumPushNotificationCustomizer;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.activities.DeeplinkingActivity;

public class PushNotificationCustomizer implements LeanplumPushNotificationCustomizer {

    @Override
    public void customize(NotificationCompat.Builder builder, Bundle notificationPayload) {
        builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        builder.setSmallIcon(R.drawable.ic_via_logo_white);
        builder.setColor(ContextCompat.getColor(ViaRiderApplication.getInstance(), R.color.colorPrimary));

        // push_title has no default, so a missing key gives null; TextUtils.isEmpty treats null
        // and "" alike and the title is then left unchanged.
        String pushTitle = getPushTitle(notificationPayload);
        if (!TextUtils.isEmpty(pushTitle)) {
            builder.setContentTitle(pushTitle);
        }

        String type = getType(notificationPayload);
        String rideId = getRideId(notificationPayload);

        // The rate branch wins even when a page is also present; page, promo code and subscription
        // id are then ignored.
        if("rate".equals(type) && TextUtils.isEmpty(rideId) == false) {
            builder.setContentIntent(createRateRideIntent(rideId));
        } else {
            String page = getPage(notificationPayload);
            if (!TextUtils.isEmpty(page)) {
                builder.setContentIntent(
                        createDeeplinkIntent(page, getPromoCode(notificationPayload),
                                getPurchaseSubscriptionId(notificationPayload)));
            }
        }
    }

    /**
     * Applies the same rules as the compat overload so both notification paths behave alike.
     */
    @Override
    public void customize(Notification.Builder builder, Bundle notificationPayload,
                          @Nullable Notification.Style style) {
        builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        builder.setSmallIcon(R.drawable.ic_via_logo_white);
        builder.setColor(ContextCompat.getColor(ViaRiderApplication.getInstance(), R.color.colorPrimary));

        String pushTitle = getPushTitle(notificationPayload);
        if (!TextUtils.isEmpty(pushTitle)) {
            builder.setContentTitle(pushTitle);
        }

        String type = getType(notificationPayload);
        String rideId = getRideId(notificationPayload);

        if("rate".equals(type) && TextUtils.isEmpty(rideId) == false) {
            builder.setContentIntent(createRateRideIntent(rideId));
        } else {
            String page = getPage(notificationPayload);
            if (!TextUtils.isEmpty(page)) {
                builder.setContentIntent(
                        createDeeplinkIntent(page, getPromoCode(notificationPayload),
                        getPurchaseSubscriptionId(notificationPayload)));
            }
        }
    }

    /**
     * An empty promo code or subscription id, including the "" defaults from the getters, adds no
     * extra, so the activity sees it as absent.
     */
    private PendingIntent createDeeplinkIntent(@NonNull String page, @Nullable String promoCode,
                                               @Nullable String purchaseSubscriptionId) {
        Intent intent = new Intent(ViaRiderApplication.getInstance(), DeeplinkingActivity.class);
        intent.putExtra("page", page);

        if (!TextUtils.isEmpty(promoCode)) {
            intent.putExtra("promo_code", promoCode);
        }

        if (!TextUtils.isEmpty(purchaseSubscriptionId)) {
            intent.putExtra("purchase_subscription_id", purchaseSubscriptionId);
        }

        return wrapInActivityIntent(intent);
    }

    private PendingIntent createRateRideIntent(@NonNull String rideId) {
        Intent intent = new Intent(ViaRiderApplication.getInstance(), DeeplinkingActivity.class);
        intent.putExtra("page", "rate_ride_page");
        intent.putExtra("ride_id", rideId);

        return wrapInActivityIntent(intent);
    }

    private PendingIntent wrapInActivityIntent(@NonNull Intent intent) {
        intent.putExtra("APP_LAUNCH_FROM_PUSH_NOTIFICATION_EXTRA", true);
        // The request code is the current time truncated to int, so notifications built at
        // different moments get distinct PendingIntents instead of matching an earlier one and
        // reusing its stale extras; FLAG_ONE_SHOT lets each be sent only once.
        return PendingIntent.getActivity(ViaRiderApplication.getInstance(),
                (int) System.currentTimeMillis(),
                intent,
                PendingIntent.FLAG_ONE_SHOT
        );
    }

    /**
     * These getters return "" for missing keys so callers can test with TextUtils.isEmpty; only
     * the title getter returns null.
     */
    private String getPage(Bundle notificationPayload) {
        return notificationPayload.getString("page", "");
    }

    private String getRideId(Bundle notificationPayload) {
        return notificationPayload.getString("ride_id", "");
    }

    private String getType(Bundle notificationPayload) {
        return notificationPayload.getString("type", "");
    }

    private String getPromoCode(Bundle notificationPayload) {
        return notificationPayload.getString("promo_code", "");
    }

    private String getPurchaseSubscriptionId(Bundle notificationPayload) {
        return notificationPayload.getString("purchase_subscription_id", "");
    }

    private String getPushTitle(Bundle notificationPayload) {
        return notificationPayload.getString("push_title");
    }
}
