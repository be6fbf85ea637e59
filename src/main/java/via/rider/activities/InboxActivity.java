/*
 * Shows the in-app message inbox held by Leanplum and lets the user read or delete entries.
 * onCreate first clears the launcher badge, posts an InboxChangedEvent and asks Leanplum for fresh
 * content, then builds the list and fills it through refreshInbox. The same refreshInbox rebuilds
 * the list after a tap, after a confirmed delete, and when an InboxChangedEvent arrives while the
 * screen is started. Subscription to the event bus lasts from onCreate to onDestroy, and analytics
 * events are logged for the screen impression and for message taps.
 */
package via.rider.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.leanplum.Leanplum;
import com.leanplum.LeanplumInboxMessage;
import com.mparticle.MParticle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.adapters.InboxAdapter;
import via.rider.environment.AppConfigHolder;
import via.rider.eventbus.event.InboxChangedEvent;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.logging.ViaLogger;
import via.rider.util.AlertDialogs;
import via.rider.util.InboxBadge;

public class InboxActivity extends BaseToolbarActivity implements InboxAdapter.InboxListener
{
    private static final ViaLogger LOG = ViaLogger.getLogger(InboxActivity.class);
    private RecyclerView inboxList ;
    /**
     * The adapter is built over this list, and refreshInbox later points the field at the list
     * Leanplum returns.
     */
    private ArrayList<LeanplumInboxMessage> messages = new ArrayList<>();
    private InboxAdapter adapter;
    private RelativeLayout emptyView;
    private ImageView emptyImage;

    /**
     * Reloads all messages from Leanplum, hands them to the adapter and shows either the list or
     * the empty view. When Leanplum returns null the adapter keeps what it had, and the empty view
     * is chosen from the adapter's item count, not from the fetched list.
     */
    private void refreshInbox()
    {
        messages.clear();
        List<LeanplumInboxMessage> list = Leanplum.getInbox().allMessages();
        if (list !=null)
        {
            messages = (ArrayList<LeanplumInboxMessage>) list;
            adapter.setMessages(messages);
        }

        if (adapter.getItemCount() == 0)
        {
            emptyView.setVisibility(View.VISIBLE);
            inboxList.setVisibility(View.GONE);
        } else
        {
            emptyView.setVisibility(View.GONE);
            inboxList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCtaClick(final LeanplumInboxMessage message)
    {

        // The message is marked read before the refresh, so the reloaded list and the unread count
        // logged below already reflect it.
        message.read();
        refreshInbox();
        int inboxUnreadCount = InboxBadge.getUnreadCount();
        LOG.debug("INBOX_CHECK, onItemRead = " + inboxUnreadCount);

        // The double-brace HashMap is an anonymous subclass filled in its initializer; the tapped
        // message's title is sent as a property.
        AnalyticsLogger.logCustomProperty("notification_center_msg_tap", MParticle.EventType.Other, new HashMap<String, String>()
        {
            {
                put("message_title", message.getTitle());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Registered before the post below, so this activity is itself a subscriber when the
        // InboxChangedEvent goes out.
        ViaRiderApplication.getInstance().getEventBus().register(this);

        //hide the badge for starters
        LOG.debug("INBOX_CHECK_BADGE, Hide for starters, InboxActivity");
        // The delivery timestamp is updated and the launcher icon count is set to 0, so the badge
        // is cleared as soon as the inbox opens.
        InboxBadge.updateLastDeliveryTimestamp();
        ShortcutBadger.applyCount(ViaRiderApplication.getInstance(), 0);
        ViaRiderApplication.getInstance().getEventBus().post(new InboxChangedEvent());
        LOG.debug("INBOX_CHECK, start InboxActivity");
        //request Leanplum for the latest updates, if any
        Leanplum.forceContentUpdate();

        emptyView = (RelativeLayout) findViewById(R.id.rlEmptyInbox);
        emptyImage = (ImageView) findViewById(R.id.ivEmpty);
        emptyImage.setImageResource(AppConfigHolder.NotificationCenterConfig.getBgIconRes());

        inboxList = (RecyclerView) findViewById(R.id.inboxRecyclerView);
        inboxList.setLayoutManager(new LinearLayoutManager(this));

        // The adapter gets this activity both as context and as its InboxListener, so taps come
        // back to onCtaClick, onRemoveClick and onItemClick.
        adapter = new InboxAdapter(this, messages, this);
        inboxList.setAdapter(adapter);
        refreshInbox();

        // Read after refreshInbox, so the logged unread count matches what the list shows; the
        // total comes straight from the Leanplum inbox.
        final int inboxUnreadCount = InboxBadge.getUnreadCount();
        AnalyticsLogger.logCustomProperty("notification_center_impression", MParticle.EventType.Navigation, new HashMap<String, String>()
        {
            {
                put("unread_notifications_ctr", String.valueOf(inboxUnreadCount));
                put("total_notifications_ctr", String.valueOf(Leanplum.getInbox().count()));
            }
        });
        LOG.debug("INBOX_CHECK, MPARTICLE_EVENT_NOTIFICATIONS_CENTER_IMPRESSION = " + inboxUnreadCount);
    }

    @Override
    protected void onDestroy()
    {
        // Pairs with the register call in onCreate, so the bus no longer delivers events to a
        // destroyed activity.
        ViaRiderApplication.getInstance().getEventBus().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread because refreshInbox changes view visibility and adapter data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInboxCountChange(InboxChangedEvent event)
    {
        LOG.debug("INBOX_CHECK, onInboxCountChange Inbox = " + InboxBadge.getUnreadCount());
        // Events that arrive while the screen isn't started are ignored.
        if ( isStarted )
        {
            refreshInbox();
        }
    }

    @Override
    public void onRemoveClick(final LeanplumInboxMessage message)
    {
        // Deletion waits for the user's confirmation: only the yes button removes the message and
        // reloads the list, while no just logs.
        AlertDialogs.showAlertWithButtons(this, getString(R.string.app_inbox_sure_want_to_delete), getString(R.string.yes), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                LOG.debug("INBOX_CHECK, onItemRemove = YES");
                message.remove();
                refreshInbox();
            }
        }, getString(R.string.no), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                LOG.debug("INBOX_CHECK, onItemRemove = NO");
            }
        }, false);

    }

    @Override
    public void onItemClick(LeanplumInboxMessage message)
    {

    }

    @Override
    protected int resolveAppsFlyerUid()
    {
        return R.drawable.ic_back_arrow;
    }

    @Override
    public int getLayoutRes()
    {
        return R.layout.inbox_activity;
    }

    @Override
    public int getToolbarId()
    {
        return R.id.toolbar;
    }

    @Override
    protected String getToolbarScreenName()
    {
        return "via.rider.repository.INBOX_TOOLBAR_TITLE";
    }


}
