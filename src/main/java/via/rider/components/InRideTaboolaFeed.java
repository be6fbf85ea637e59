/*
 * In-ride map overlay that hosts a news feed widget inside a bottom sheet, with the layout's
 * collapsed title and expanded scroll view cross-fading as the sheet slides. Setting a new
 * publisher fetches content. Becoming visible discards any old feed and posts a freshly built
 * widget into the container, and hiding empties the container. Item clicks are logged as analytics
 * events, tagged with the ride id when one is known. State changes and the close state are
 * delegated to BottomSheetUtils.
 */
package via.rider.components;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mparticle.MParticle;
import com.cyratra.android.TaboolaWidget;
import com.cyratra.android.listeners.TaboolaEventListener;
import com.cyratra.android.utils.SdkDetailsHelper;

import java.util.HashMap;

import pickup.carts.R;

import via.rider.AppConstants;
import via.rider.components.map.BaseMapOverlayView;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ObjectUtils;
import via.rider.infra.utils.Optional;
import via.rider.listeners.BottomSheetCallback;
import via.rider.listeners.BottomSheetUtils;

public class InRideTaboolaFeed extends BaseMapOverlayView implements BottomSheetCallback, TaboolaEventListener {
    private final static ViaLogger LOGGER = ViaLogger.getLogger(InRideTaboolaFeed.class);

    /**
     * Trimmed publisher id used for every widget built here; it changes only through
     * setTaboolaPublisher.
     */
    private String publisher;
    /**
     * Most recently built widget; it is replaced each time the view turns visible, so earlier
     * instances are dropped.
     */
    private TaboolaWidget taboolaWidget;

    private FrameLayout newsFeedContainer;
    private ScrollView expandedView;
    private CustomTextView collapsedTitle;
    private View topDivider;

    public InRideTaboolaFeed(Context context) {
        this(context, null);
    }

    public InRideTaboolaFeed(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InRideTaboolaFeed(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateLayout() {
        // Views are looked up after the superclass inflates getLayoutResourceId, so these ids must
        // exist in that layout.
        super.inflateLayout();

        topDivider = findViewById(R.id.vFeedTopDivider);
        collapsedTitle = findViewById(R.id.tvFeedCollapsedTitle);
        newsFeedContainer = findViewById(R.id.flNewsFeedContainer);
        expandedView = findViewById(R.id.llFeedExpandedView);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.in_ride_taboola_feed;
    }

    public void fetchTaboolaContent() {
        LOGGER.debug("TaboolaFeed: fetchTaboolaContent");
        // With no widget yet, building one also fetches, because createTaboolaWidget ends with
        // fetchContent; otherwise the existing widget fetches again.
        if (taboolaWidget == null) {
            taboolaWidget = createTaboolaWidget(this.publisher);
        } else {
            taboolaWidget.fetchContent();
        }
    }

    public int getTaboolaHeaderHeight() {
        // Measuring with zero specs (unspecified) gives the title's natural height even before it
        // has been laid out.
        collapsedTitle.measure(0, 0);
        return collapsedTitle.getMeasuredHeight();
    }

    public void setCollapsedTaboolaViewTitle(@NonNull String title) {
        collapsedTitle.setText(title);
    }

    public void setTaboolaPublisher(@Nullable String publisher) {
        LOGGER.debug("TaboolaFeed: setTaboolaPublisher : " + publisher);
        String finalPublisher = ObjectUtils.resolveOrNull(publisher::trim);
        // Only a nonempty value that differs from the stored one triggers a fetch; for example, "
        // abc " while "abc" is stored trims to "abc" and is ignored.
        if (!TextUtils.isEmpty(finalPublisher) && !finalPublisher.equals(this.publisher)) {
            this.publisher = finalPublisher;
            fetchTaboolaContent();
        }
    }

    public void setTopDividerVisible(boolean visible) {
        topDivider.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setVisibility(int visibility) {
        LOGGER.debug("TaboolaFeed: setVisibility : " + visibility);
        if (visibility == VISIBLE) {
            // A new feed is built only on a change into VISIBLE; a repeated VISIBLE call keeps the
            // current feed.
            if (getVisibility() != VISIBLE) {
                LOGGER.debug("TaboolaFeed: setVisibility, adding new feed");
                newsFeedContainer.removeAllViews();

                taboolaWidget = createTaboolaWidget(this.publisher);
                // Adding is posted to the container's message queue, so the widget is attached
                // after the current pass rather than immediately.
                newsFeedContainer.post(() -> newsFeedContainer.addView(taboolaWidget));
            }
        } else {
            // Any non-visible value drops the feed views, so the next show starts from a fresh
            // widget.
            newsFeedContainer.removeAllViews();
        }

        super.setVisibility(visibility);
    }

    @Override
    public void onSlide2(@NonNull View bottomSheet, float slideOffset) {
        // The two panels fade in opposite directions: at offset 0 the expanded view has alpha 0
        // and the title has defaultZoom, and as the offset grows the expanded view gains what the
        // title loses.
        collapsedTitle.setAlpha(AppConstants.defaultZoom - slideOffset);
        expandedView.setAlpha(slideOffset);
    }

    @Override
    public boolean taboolaViewItemClickHandler(String itemName, boolean isOrganic) {
        LOGGER.debug("TaboolaFeed: click on " + itemName);

        logTaboolaClick(itemName, isOrganic);
        // The click is logged, and false is returned to the widget in every case.
        return false;
    }

    @Override
    public void taboolaViewResizeHandler(TaboolaWidget taboolaWidget, int height) {
        LOGGER.debug("TaboolaFeed: resized to " + height);
    }

    private void logTaboolaClick(String itemName, boolean isOrganic) {
        // The ride id is added to the event only when the repository has one; ride_state and
        // feed_type are fixed values.
        Optional<?> rideId = getRideRepository().getRideId();

        AnalyticsLogger.logCustomProperty("newsfeed_interaction", MParticle.EventType.Other, new HashMap<String, String>() {
            {
                put("ride_state", "in-ride");
                put("feed_type", "taboola");
                if (rideId.isPresent()) {
                    put("ride_id", String.valueOf((Object) rideId.get()));
                }
            }
        });
    }

    private TaboolaWidget createTaboolaWidget(String publisher) {
        LOGGER.debug("TaboolaFeed: getTaboolaWidget : " + publisher);
        TaboolaWidget taboolaWidget = new TaboolaWidget(getContext());
        // The widget is as tall as the full display height from the SDK helper, and auto-resize is
        // turned off below; the resize handler only logs.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, SdkDetailsHelper.getDisplayHeight(getContext()));
        taboolaWidget.setLayoutParams(layoutParams);
        taboolaWidget.setInterceptScroll(true);
        return taboolaWidget.setAutoResizeHeight(false)
                .setTaboolaEventListener(this)
                .setPublisher(publisher)
                .setMode("exchange-thumbs-feed-01")
                .setPageUrl(getResources().getString(R.string.taboola_newsfeed_url))
                .setPlacement("InRideFeed-Android")
                .setPageType("home")
                .setTargetType("mix")
                .setExtraProperties(new HashMap<String, String>() {{
                    put("useOnlineTemplate", "true");
                }})
                .fetchContent();
    }

    @Override
    public void onStateChanged2(@NonNull View bottomSheet, int newState) {
        BottomSheetUtils.onStateChanged(this, bottomSheet, newState);
    }

    @Override
    public int getStateToPerformCloseAction() {
        return BottomSheetUtils.getDefaultState(this);
    }
}
