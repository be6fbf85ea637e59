/*
 * Builds the lower part of the in-ride screen from an inflated layout holding a tipping view, a
 * Taboola feed, an arrow button and an optional drawer header. As a bottom sheet callback it
 * forwards each state change and slide offset to the feed, and on state changes it also switches
 * the arrow image and its talkback label. The height getters return the natural heights of the
 * header parts by measuring them on demand. The visibility and text setters show or hide each
 * section.
 */
package via.rider.components;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import pickup.carts.R;

import via.rider.components.tipping.TippingView;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ObjectUtils;
import via.rider.listeners.BottomSheetUtils;
import via.rider.listeners.BottomSheetCallback;

/**
 * In Ride bottom card includes the lower portion of the In Ride screen: Tip card & Taboola sheet.
 */
public class InRideBottomCardView extends LinearLayout implements BottomSheetCallback {

    private static final ViaLogger logger = ViaLogger.getLogger(InRideBottomCardView.class);

    private View bottomView;
    private TippingView tippingView;
    private InRideTaboolaFeed taboolaFeed;
    private ImageView arrowImage;
    private View arrowButton;
    private CustomTextView drawerHeaderView;

    public InRideBottomCardView(@NonNull Context context) {
        this(context, null);
    }

    public InRideBottomCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InRideBottomCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    private void setupViews(@NonNull Context context) {

        // Inflating with this view as root makes the layout's children content of this linear
        // layout, so the lookups below search it.
        inflate(context, R.layout.in_ride_bottom_card, this);

        setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));

        // As a clickable view it consumes touches on its empty areas instead of letting them reach
        // views underneath.
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);

        bottomView = findViewById(R.id.bottomView);
        tippingView = findViewById(R.id.inRideTippingView);
        taboolaFeed = findViewById(R.id.twTaboolaFeedView);

        arrowImage = findViewById(R.id.tvFeedBottomSheetArrow);
        arrowButton = findViewById(R.id.rlFeedArrowButton);
        drawerHeaderView = findViewById(R.id.tvFeedDrawerHeader);

        // The outline only clips once setClipToOutline(true) is set; the corner provider is
        // configured for the top edge.
        bottomView.setOutlineProvider(new CornerOutlineProvider(CornerOutlineProvider.OutlineEdge.TOP));
        bottomView.setClipToOutline(true);

        // Posted so it runs after the view is attached and has layout params from its parent; the
        // params found are forced to match-parent width and wrap-content height, and the fallback
        // supplies new params with the same values.
        post(() -> {
            final LinearLayout.LayoutParams layoutParams = ObjectUtils.resolveOrElse(() -> {
                final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                return params;
            }, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            setLayoutParams(layoutParams);
        });
    }

    /**
     * A positive attribute in the set marks that state on and a negated one marks it off, so
     * exactly one of collapsed, dragging and expanded is active; merging keeps the view's other
     * drawable states. Any other sheet state, such as settling, leaves the arrow and its label
     * unchanged.
     */
    private void setBottomSheetArrowState(final int bottomSheetState) {
        switch (bottomSheetState) {
            case BottomSheetBehavior.STATE_COLLAPSED:
                arrowImage.setImageState(
                        new int[]{
                                R.attr.state_collapsed,
                                -R.attr.state_dragging,
                                -R.attr.state_expanded
                        }, true);
                // The label names what a tap would do: expand when collapsed, collapse when
                // expanded.
                arrowImage.setContentDescription(getContext().getString(R.string.talkback_expand));
                break;
            case BottomSheetBehavior.STATE_EXPANDED:
                arrowImage.setImageState(
                        new int[]{
                                -R.attr.state_collapsed,
                                -R.attr.state_dragging,
                                R.attr.state_expanded
                        }, true);
                arrowImage.setContentDescription(getContext().getString(R.string.talkback_collapse));
                break;
            case BottomSheetBehavior.STATE_DRAGGING:
                arrowImage.setImageState(
                        new int[]{
                                -R.attr.state_collapsed,
                                R.attr.state_dragging,
                                -R.attr.state_expanded
                        }, true);
                arrowImage.setContentDescription(getContext().getString(R.string.talkback_drag));
                break;
        }
    }

    public int getDrawerArrowImageHeight() {
        // UNSPECIFIED used as a raw spec means size 0 with no limit, so measuring gives the
        // natural height even outside a layout pass; the header getter below does the same.
        arrowButton.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        return arrowButton.getMeasuredHeight();
    }

    public int getDrawerHeaderHeight() {
        // Any visibility other than VISIBLE, including INVISIBLE, counts as zero height.
        if (drawerHeaderView.getVisibility() == VISIBLE) {
            drawerHeaderView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            return drawerHeaderView.getMeasuredHeight();
        } else {
            return 0;
        }
    }

    public int getTaboolaHeaderHeight() {
        return taboolaFeed.getTaboolaHeaderHeight();
    }

    public int getTippingHeaderHeight() {
        return tippingView.getTippingHeaderHeight();
    }

    public TippingView getTippingView() {
        return tippingView;
    }

    public void setArrowClickListener(final View.OnClickListener listener) {
        arrowButton.setOnClickListener(listener);
    }

    public void setCollapsedTaboolaViewTitle(@NonNull String title) {
        logger.debug("InRideView: setCollapsedTaboolaViewTitle " + title);
        taboolaFeed.setCollapsedTaboolaViewTitle(title);
    }

    public void setDrawerHeader(@Nullable String title) {
        logger.debug("InRideView: set drawer header " + title);
        // A null or empty title hides the header, which also makes getDrawerHeaderHeight return 0.
        if (TextUtils.isEmpty(title)) {
            drawerHeaderView.setVisibility(GONE);
        } else {
            drawerHeaderView.setText(title);
            drawerHeaderView.setVisibility(VISIBLE);
        }
    }

    public void setTaboolaPublisher(@Nullable final String publisherName) {
        logger.debug("InRideView: setTaboolaPublisher " + publisherName);
        taboolaFeed.setTaboolaPublisher(publisherName);
    }

    public void setTaboolaVisible(boolean visible) {
        logger.debug("InRideView: setTaboolaVisible " + visible);
        int currentTaboolaVisibility = taboolaFeed.getVisibility();
        int targetTaboolaVisibility = visible ? VISIBLE : GONE;
        if (currentTaboolaVisibility != targetTaboolaVisibility) {
            taboolaFeed.setVisibility(targetTaboolaVisibility);
        }
    }

    public void setTippingVisible(boolean visible) {
        tippingView.setVisibility(visible ? VISIBLE : GONE);
    }

    //****** Bottom sheet behaviour *******//

    @Override
    public void onStateChanged2(@NonNull View bottomSheet, int newState) {
        // The same state value drives both the feed and the arrow.
        taboolaFeed.onStateChanged2(bottomSheet, newState);
        setBottomSheetArrowState(newState);
    }

    @Override
    public int getStateToPerformCloseAction() {
        return BottomSheetUtils.getDefaultState(this);
    }

    @Override
    public void onSlide2(@NonNull View bottomSheet, float slideOffset) {
        // Only the feed reacts to slide offsets; the arrow changes on state changes alone.
        taboolaFeed.onSlide2(bottomSheet, slideOffset);
    }
}
