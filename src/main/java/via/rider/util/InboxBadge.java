package via.rider.util;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.leanplum.Leanplum;
import com.leanplum.LeanplumInboxMessage;

import java.util.Date;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;

import via.rider.ViaRiderApplication;
import via.rider.frontend.identity.AuthSession;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.Optional;
import via.rider.repository.AppInboxRepository;
import via.rider.repository.CredentialsRepository;
import via.rider.repository.RiderConfigurationRepository;

public class InboxBadge {

  private static final ViaLogger logger = ViaLogger.getLogger(InboxBadge.class);

  /**
   * Counts unread messages delivered after the saved last-delivery time and skips expired ones.
   * The count is also pushed to the launcher badge. Returns 0 when the inbox is disabled or no one
   * is signed in.
   */
  public static int getUnreadCount() {
    int ret = 0;
    ViaRiderApplication application = ViaRiderApplication.getInstance();
    AppInboxRepository appInboxRepository = new AppInboxRepository(application);
    long lastDeliveryTimestamp = appInboxRepository.getLastDeliveryTimestamp();
    Optional<AuthSession> optional = new CredentialsRepository(application).getCredentials();
    boolean isInboxEnabled =
        RiderConfigurationRepository.getInstance(application).isInboxEnabled();

    if (isInboxEnabled && optional.isPresent()) {
      List<LeanplumInboxMessage> messages = Leanplum.getInbox().allMessages();
      if (messages != null) {
        logger.debug("INBOX_CHECK, MESSAGES = " + messages.size());
        long curTs = System.currentTimeMillis();

        // Найдем количество непрочитанных сообщений не учитывая просроченные
        for (LeanplumInboxMessage msg : messages) {
          if (msg != null) {
            logger.debug("INBOX_CHECK, msg = " + msg.getMessageId() + ", " + msg.getTitle());
            // expiration_ts is in seconds, so a value of 90 becomes 90000 ms. Messages without it,
            // or with 0 or less, never expire.
            if (msg.getData() != null && msg.getData().optLong("expiration_ts", 0) > 0) {
              try {
                long expTimeMs = msg.getData().getLong("expiration_ts") * 1000;
                if (expTimeMs < curTs) {
                  continue;
                }

                // Unread messages delivered at or before the saved timestamp are treated as
                // already seen and not counted.
                if (!msg.isRead() && msg.getDeliveryTimestamp() != null
                    && msg.getDeliveryTimestamp().getTime() > lastDeliveryTimestamp) {
                  ret++;
                }
              } catch (JSONException e) {
                e.printStackTrace();
              }
            } else {
              if (!msg.isRead() && msg.getDeliveryTimestamp() != null
                  && msg.getDeliveryTimestamp().getTime() > lastDeliveryTimestamp) {
                ret++;
              }
            }
          }
        }
      } else {
        // Without a message list, the library's unread count is used as is, with no expiry or
        // timestamp filtering.
        ret = Leanplum.getInbox().unreadCount();
      }
    }

    // The badge is updated on every call, even when the count is 0.
    updateAppBadge(ret);

    return ret;
  }

  /**
   * Moves the saved timestamp to the newest delivery time in the inbox, so those messages stop
   * counting as new. It starts from the saved value and only takes later times, so it never moves
   * backwards.
   */
  public static void updateLastDeliveryTimestamp() {
    AppInboxRepository appInboxRepository =
        new AppInboxRepository(ViaRiderApplication.getInstance());
    long lastSavedTimestamp = appInboxRepository.getLastDeliveryTimestamp();
    logger.debug("INBOX_CHECK_BADGE, last_timestamp = " + lastSavedTimestamp);
    long lastDeliveryTimestamp = lastSavedTimestamp;
    List<LeanplumInboxMessage> messages = Leanplum.getInbox().allMessages();
    if (messages != null) {
      logger.debug("INBOX_CHECK_BADGE, saveLastDeliveryTimestamp, MESSAGES = " + messages.size());
      for (LeanplumInboxMessage msg : messages) {
        if (msg != null && msg.getDeliveryTimestamp() != null) {
          if (msg.getDeliveryTimestamp().after(new Date(lastDeliveryTimestamp))) {
            lastDeliveryTimestamp = msg.getDeliveryTimestamp().getTime();
          }
          logger.debug("INBOX_CHECK_BADGE, saveLastDeliveryTimestamp, msg = " + msg.getMessageId() + ", msg_timestamp = " + msg.getDeliveryTimestamp().getTime());
        }
      }
    }

    appInboxRepository.saveLastDeliveryTimestamp(lastDeliveryTimestamp);
  }

  /**
   * The badge shows only when the inbox is enabled and at most one launcher activity has this
   * exact class name. If the package query fails, the badge stays hidden.
   */
  private static boolean shouldShowAppBadge() {
    boolean showAppBadge = false;

    Application application = ViaRiderApplication.getInstance();
    boolean isInboxEnabled =
        RiderConfigurationRepository.getInstance(application).isInboxEnabled();

    Intent intent = new Intent(Intent.ACTION_MAIN, null);
    intent.addCategory(Intent.CATEGORY_LAUNCHER);


    final List<ResolveInfo> pkgAppsList;
    try {
      pkgAppsList = application.getPackageManager().queryIntentActivities(intent, 0);
    } catch (Exception ex) {
      logger.error("Can't query packages", ex);
      return false;
    }

    int appsWithBadges = 0;

    for (ResolveInfo info : pkgAppsList) {
      if (info != null) {
        ActivityInfo activityInfo = info.activityInfo;
        if (activityInfo != null && !TextUtils.isEmpty(activityInfo.name)
            && info.activityInfo.name.equals("via.rider.activities.HomeActivity")) {
          logger.debug("INBOX_CHECK_BADGE, info = " + info.activityInfo.name + ", pckg = " + info.activityInfo.packageName);
          appsWithBadges++;
        }
      }
    }

    logger.debug("INBOX_CHECK_BADGE, apps count = " + appsWithBadges);
    if (appsWithBadges > 1) {
      isInboxEnabled = false;
    }

    showAppBadge = isInboxEnabled;
    logger.debug("INBOX_CHECK_BADGE: showAppBadge = " + showAppBadge);

    return showAppBadge;
  }

  /**
   * Without a signed-in user, or when the badge is not to be shown, the count is set to 0 and the
   * badge is cleared.
   */
  public static void updateAppBadge(int unread) {
    Optional<AuthSession> optional = new CredentialsRepository(ViaRiderApplication.getInstance()).getCredentials();
    if (optional.isPresent() && shouldShowAppBadge()) {
      logger.debug("INBOX_CHECK, setAppBadge unread = " + unread);
      ShortcutBadger.applyCount(ViaRiderApplication.getInstance(), unread);
    } else {
      logger.debug("INBOX_CHECK, setAppBadge unread remove: " + optional.isPresent());
      ShortcutBadger.applyCount(ViaRiderApplication.getInstance(), 0);
    }
  }

}
