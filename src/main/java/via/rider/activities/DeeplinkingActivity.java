package via.rider.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import via.rider.activities.concessions.ConcessionsActivity;
import via.rider.activities.nextrides.MyNextJourneysActivity;
import via.rider.activities.tickets.TicketsActivity;
import via.rider.infra.logging.ViaLogger;
import via.rider.model.ProposalDeeplink;

/**
 * Entry point of pushes and links: opens the screen the "page" extra (or the link's host) names over the map,
 * or the launcher when no rider is logged in.
 */
public class DeeplinkingActivity extends BaseRiderActivity2 {
    private static final ViaLogger logger = ViaLogger.getLogger(DeeplinkingActivity.class);

    public static final String EXTRA_PAGE = "page";
    public static final String EXTRA_LAUNCH_FROM_PUSH = "APP_LAUNCH_FROM_PUSH_NOTIFICATION_EXTRA";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri uri = intent.getData();
        String page = intent.getStringExtra(EXTRA_PAGE);
        Bundle extras = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
        if (uri != null && uri.isHierarchical()) {
            if (TextUtils.isEmpty(page)) {
                page = uri.getHost();
            }
            for (String name : uri.getQueryParameterNames()) {
                if (!extras.containsKey(name)) {
                    extras.putString(name, uri.getQueryParameter(name));
                }
            }
            ProposalDeeplink proposalDeeplink = new ProposalDeeplink(uri);
            if (proposalDeeplink.isValid()) {
                extras.putParcelable("proposal_deeplink_extra", proposalDeeplink);
            }
        }
        if (!TextUtils.isEmpty(page)) {
            extras.putString(EXTRA_PAGE, page);
        }
        logger.debug("Deeplink: page=" + page + ", uri=" + uri);
        route(page, extras);
        finishWithoutAnimation();
    }

    private void route(@Nullable String page, Bundle extras) {
        if (!credentialsRepository.getCredentials().isPresent()) {
            launchActivity(new Intent(this, HomeActivity.class).putExtras(extras)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            return;
        }
        Intent mapIntent = new Intent(this, MapActivity.class).putExtras(extras);
        Class<?> screen = getPageScreen(page);
        if (screen == null) {
            launchActivity(mapIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            return;
        }
        Intent screenIntent = new Intent(this, screen).putExtras(extras);
        isLaunchingIntent = true;
        if (isTaskRoot()) {
            startActivities(new Intent[]{mapIntent, screenIntent});
        } else {
            startActivity(screenIntent);
        }
    }

    /**
     * @return the screen a page opens over the map, or null for the map itself (which handles the rest, e.g. rating a ride)
     */
    @Nullable
    static Class<?> getPageScreen(@Nullable String page) {
        if (page == null) {
            return null;
        }
        switch (page) {
            case "edit_profile":
                return ProfileActivity.class;
            case "inbox":
                return InboxActivity.class;
            case "viapass":
                return ViaPassActivity.class;
            case "ride_credit":
                return RideCreditActivity.class;
            case "billing":
            case "billing_page":
                return EditCreditCardActivity.class;
            case "scheduled_rides":
                return MyNextJourneysActivity.class;
            case "ride_history":
                return HistoryActivity.class;
            case "promo_codes":
                return PromoCodesActivity.class;
            case "share":
            case "free_rides":
                return SpreadTheLoveActivity.class;
            case "help_center":
                return SupportCenterActivity.class;
            case "tickets":
                return TicketsActivity.class;
            case "concessions":
                return ConcessionsActivity.class;
            case "zopim_chat_page":
                return ZopimChatActivity.class;
            default:
                return null;
        }
    }
}
