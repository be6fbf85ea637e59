/*
 * Drives the in-ride map overlay: it inflates in_ride_view and shows a fare meter with a rotating
 * progress spinner, a "spread love" sharing area, an inter-modal banner, location and support
 * buttons, and a bottom sheet. The sheet hosts an InRideBottomCardView with a tipping section and
 * a Taboola newsfeed section. Each of the two enabled flags starts as null and is fixed by its
 * first setter call. showBottomSheet displays the sheet only once both flags are known and at
 * least one is true, and resetToInitialState clears both flags again. Tip price callbacks are
 * relayed to an outside listener, and sheet slide and state events reach an optional callback only
 * when Taboola is on. Height getters measure child views so callers can size the map around them.
 */
package via.rider.components.map;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.mparticle.MParticle;

import java.util.HashMap;
import java.util.List;

import pickup.carts.R;

import via.rider.AppConstants;
import via.rider.ViaRiderApplication;
import via.rider.activities.BaseRiderActivity2;
import via.rider.components.BoardedShareItemView;
import via.rider.components.CustomTextView;
import via.rider.components.GenericBottomSheetView;
import via.rider.components.InRideBottomCardView;
import via.rider.components.InRideLocationButton;
import via.rider.components.SingleClickListener;
import via.rider.components.support.TripSupportButton;
import via.rider.eventbus.event.BottomSheetEvent;
import via.rider.frontend.assignment.DropoffDrawerInfo;
import via.rider.frontend.assignment.RideSupplier;
import via.rider.frontend.assignment.TipOption;
import via.rider.frontend.intermodal.InterModalData;
import via.rider.frontend.share.ShareContent;
import via.rider.frontend.support.HelpSettings;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ListUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.infra.utils.Optional;
import via.rider.listeners.BottomSheetCallback;
import via.rider.listeners.BottomSheetUtils;
import via.rider.listeners.PriceUpdateListener;
import via.rider.util.social.ShareTarget;
import via.rider.util.social.ShareTargetFactory;

public class InRideView extends BaseMapOverlayView implements PriceUpdateListener, BottomSheetCallback {

    private static final ViaLogger LOG = ViaLogger.getLogger(InRideView.class);
    private GenericBottomSheetView bottomSheet;
    private View personalMeterView;
    private ImageView fareProgressBar;
    private View spreadLoveParent;
    private View spreadLoveOptionsContainer;
    private CustomTextView spreadLoveMessageText;
    private CustomTextView enjoyJourneyText;
    private InRideBottomCardView tippingDrawer;
    private InRideLocationButton locationButton;
    private TripSupportButton tripSupportButton;
    private ImageView supportCenterButton;
    /**
     * Tri-state flag: null means not decided yet. setTippingVisible writes it only while it is
     * null, so the first value wins until resetToInitialState.
     */
    private Boolean tippingEnabled = null;
    /**
     * Same tri-state rule as tippingEnabled. It is written by setTaboolaVisible, directly or
     * through setTaboolaConfig.
     */
    private Boolean taboolaEnabled = null;
    /**
     * Created by showFareProgress and cancelled by hideFareProgress, so hideFareProgress expects
     * showFareProgress to have run first.
     */
    private ObjectAnimator fareAnimator;
    /**
     * Outside receiver for tip callbacks. The tipping view reports to this view, which forwards to
     * this field.
     */
    private PriceUpdateListener tippingListener;
    /**
     * Display width and height captured once in inflateLayout; getPersonalMeterHeight measures
     * against them.
     */
    private int screenWidth2;
    private int screenHeight2;
    private CustomTextView fareText;

    private View fareInfoButton;
    private CustomTextView currencyText;
    private InterModalTopView interModalTopView;
    /**
     * Optional receiver of slide and state events, forwarded only while Taboola is enabled.
     */
    private BottomSheetCallback bottomSheetCallback;

    public InRideView(Context context) {
        super(context);
    }

    public InRideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InRideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public InRideView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Binds the child views of the layout. It also builds the tipping drawer in code, because that
     * drawer is not part of the layout; it only becomes the sheet content in showBottomSheet.
     */
    @Override
    protected void inflateLayout(){

        super.inflateLayout();

        tippingDrawer = new InRideBottomCardView(getContext());

        // The arrow toggles the sheet. bottomSheet is assigned a few lines below, which is fine
        // because the listener runs only on a later click.
        tippingDrawer.setArrowClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                bottomSheet.toggleState();
            }
        });

        bottomSheet = findViewById(R.id.bsInRideBottomSheet);
        spreadLoveParent = findViewById(R.id.llSpreadLoveParent);
        spreadLoveOptionsContainer = findViewById(R.id.llSpreadLoveOptionsContainer);
        enjoyJourneyText = findViewById(R.id.tvEnjoyJourney);
        spreadLoveMessageText = findViewById(R.id.tvSpreadLoveBoxMessage);
        // The sharing area starts visible, both the parent and the options container.
        setSpreadLoveVisibility(VISIBLE);
        locationButton = findViewById(R.id.ivInRideLocation);
        this.supportCenterButton = findViewById(R.id.ivInRideSupportCenterBtn);
        // The host context must be an Activity, or this cast throws.
        tippingDrawer.getTippingView().setParentActivity((Activity) getContext());
        tippingDrawer.getTippingView().setProgressBarEnabled(true);
        // This view becomes the tipping view's price listener, so it can forward to
        // tippingListener.
        tippingDrawer.getTippingView().setTippingListener(this);

        // Screen size at inflation time, kept for later measuring.
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth2 = size.x;
        screenHeight2 = size.y;

        personalMeterView = findViewById(R.id.personalMeterView);
        fareText = findViewById(R.id.tvFare);

        fareInfoButton = findViewById(R.id.btnFareInfo);

        currencyText = findViewById(R.id.tvCurrency);
        fareProgressBar = findViewById(R.id.progressBarFare);

        tripSupportButton = findViewById(R.id.inRideSupportCenterBtn);
        interModalTopView = findViewById(R.id.in_ride_inter_modal_top_view);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.in_ride_view;
    }

    public void hideTippingProgress() {
        tippingDrawer.getTippingView().hideTippingProgress();
    }

    public void showTippingProgress() {
        tippingDrawer.getTippingView().showTippingProgress();
    }

    public void stopTippingAnimation() {
        tippingDrawer.getTippingView().stopTippingAnimation();
    }

    public void startTippingAnimation() {
        tippingDrawer.getTippingView().startTippingAnimation();
    }

    /**
     * Undoes showFareProgress: hides the spinner, stops its rotation and returns the currency and
     * fare text to the normal meter colour.
     */
    public void hideFareProgress() {
        fareProgressBar.setVisibility(GONE);
        fareAnimator.cancel();
        currencyText.setTextColor(ContextCompat.getColor(getContext(), R.color.personal_meter_color));
        fareText.setTextColor(ContextCompat.getColor(getContext(), R.color.personal_meter_color));
    }


    @Override
    public int getStateToPerformCloseAction() {
        return BottomSheetUtils.getDefaultState(this);
    }

    /**
     * Reports STATE_HIDDEN whenever the sheet view itself is not VISIBLE, whatever state its
     * behavior holds.
     */
    public int getBottomSheetState() {
        return bottomSheet.getVisibility() == VISIBLE ? bottomSheet.getState() : BottomSheetBehavior.STATE_HIDDEN;
    }

    /**
     * Returns the height the sheet covers and moves the location and trip support buttons up by
     * that amount as a side effect. Only an expanded sheet with tipping on and Taboola explicitly
     * false uses a full measure; every other case uses the peek height.
     */
    public int getBottomViewHeight() {

        int marginHeight;

        // expanded tipping-only drawer: measure the full tipping view instead of using the peek height
        if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED &&
                isTippingEnabled() && taboolaEnabled != null && !taboolaEnabled) {

            Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            View view = tippingDrawer.getTippingView();
            view.requestLayout();
            view.invalidate();
            // Twice the left style margin is taken off both sides. For example, a 1080 px wide
            // screen with a 48 px margin measures the view at exactly 984 px wide, with height
            // capped at the screen height.
            int margins = getResources().getDimensionPixelOffset(R.dimen.margin_left_ab_style) * 2;
            int widthMeasure = View.MeasureSpec.makeMeasureSpec(size.x - margins, View.MeasureSpec.EXACTLY);
            int heightMeasure = View.MeasureSpec.makeMeasureSpec(size.y, View.MeasureSpec.AT_MOST);
            view.measure(widthMeasure, heightMeasure);

            // Full expanded height is the measured tipping view plus the drawer header and the
            // arrow image.
            marginHeight = view.getMeasuredHeight()
                    + tippingDrawer.getDrawerHeaderHeight()
                    + tippingDrawer.getDrawerArrowImageHeight();

        } else {
            marginHeight = getBottomSheetPeekHeight();
        }

        // Keeps the two floating buttons just above the sheet's top edge.
        setBottomMargin(locationButton, marginHeight);
        setBottomMargin(tripSupportButton, marginHeight);

        return marginHeight;
    }

    /**
     * Returns 0 when the meter is not VISIBLE. Otherwise it measures at the cached screen width
     * and subtracts the meter margin; for example, a measured 200 px with a 16 px margin returns
     * 184.
     */
    public int getPersonalMeterHeight() {
        int responseHeight = 0;
        if(personalMeterView.getVisibility() == View.VISIBLE) {
            personalMeterView.requestLayout();
            personalMeterView.invalidate();
            int layoutMargin = getResources().getDimensionPixelOffset(R.dimen.personal_meter_margin);
            int widthSpec = View.MeasureSpec.makeMeasureSpec(screenWidth2, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(screenHeight2, View.MeasureSpec.AT_MOST);
            personalMeterView.measure(widthSpec, heightSpec);
            responseHeight = personalMeterView.getMeasuredHeight() - layoutMargin;
        }
        return responseHeight;
    }

    public int getSupportButtonHeight(){
        return tripSupportButton.getHeightWithPadding(false);
    }

    /**
     * Measures the sharing area with no constraints. A negative Y (the view pushed partly above
     * the top) is subtracted from its height: Y = -30 with a measured height of 150 gives 120. The
     * inter-modal banner height is added when that banner is visible.
     */
    public int getTopViewHeight() {

        spreadLoveParent.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        float height = 0;

        if(spreadLoveParent.getY() < 0) {
            height += spreadLoveParent.getY();
        }

        // The cast to int drops any fraction of the float offset.
        int heightInt = ((int)height) + spreadLoveParent.getMeasuredHeight();

        if(isInterModalTopVisible()){

            heightInt += measureViewHeight(interModalTopView);
        }

        return heightInt;
    }

    public void hideInterModalTop() {
        interModalTopView.setVisibility(GONE);
    }

    public void hidePersonalMeter() {
        personalMeterView.setVisibility(GONE);
    }

    public boolean isInterModalTopVisible() {
        return interModalTopView.getVisibility() == VISIBLE;
    }

    public boolean isPersonalMeterVisible() {
        return personalMeterView.getVisibility() == VISIBLE;
    }

    public boolean isSpreadLoveVisible() {
        return spreadLoveParent.getVisibility() == VISIBLE;
    }

    /**
     * A null flag counts as disabled.
     */
    public boolean isTaboolaEnabled() {
        return taboolaEnabled != null && taboolaEnabled;
    }

    public boolean isTippingFirstLoading() {
        // Null-checks the tipping view before asking it about first loading.
        return tippingDrawer.getTippingView() != null && tippingDrawer.getTippingView().isFirstLoading();
    }

    public boolean isTippingViewVisible() {
        return tippingDrawer.getTippingView().getVisibility() == VISIBLE;
    }

    /**
     * Each call builds a new animator that turns the spinner from 0 to -720 degrees, two
     * counter-clockwise turns, every 3000 ms. It repeats without end at linear speed, and the fare
     * text is greyed to the disabled colour meanwhile.
     */
    public void showFareProgress() {
        fareProgressBar.setVisibility(View.VISIBLE);

        fareAnimator = ObjectAnimator.ofFloat(fareProgressBar, "rotation", 0f, -720f);
        fareAnimator.setDuration(3000);
        fareAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        fareAnimator.setRepeatMode(ObjectAnimator.RESTART);
        fareAnimator.setInterpolator(new LinearInterpolator());
        fareAnimator.start();
        currencyText.setTextColor(ContextCompat.getColor(getContext(), R.color.personal_meter_disabled_color));
        fareText.setTextColor(ContextCompat.getColor(getContext(), R.color.personal_meter_disabled_color));
    }

    public void showPersonalMeter() {
        personalMeterView.setVisibility(VISIBLE);
    }

    private boolean isTippingEnabled() {
        return tippingEnabled != null && tippingEnabled;
    }

    public void setBottomSheetState(int bottomSheetState){
        LOG.debug("InRideView: setBottomSheetState : " + bottomSheetState);
        bottomSheet.setState(bottomSheetState);
    }

    public void setBottomSheetStateLitener(@Nullable BottomSheetCallback inRideStateListener) {
        this.bottomSheetCallback = inRideStateListener;
    }

    public void setCurrency(@NonNull String currency) {
        currencyText.setText(currency);
    }

    public void setDriverPhotoVisibility(int visibility) {
        tippingDrawer.getTippingView().setDriverImageVisibility(visibility);
    }

    public void setFareInfoButtonClickListener(@NonNull OnClickListener onClickListener) {
        fareInfoButton.setOnClickListener(onClickListener);
    }

    public void setInRideSupportButtonClickListener(OnClickListener listener) {
        supportCenterButton.setOnClickListener(listener);
    }

    public void setInRideSupportButtonVisibility(int visibility) {
        supportCenterButton.setVisibility(visibility);
    }

    public void setInRideZoomModeButtonVisibility(int visibility) {
        locationButton.setVisibility(visibility);
    }

    public void setInterModalData(@Nullable InterModalData interModalData){

        interModalTopView.setInterModalData(interModalData);
    }

    public void setPersonalMeter(@NonNull String fare) {
        fareText.setText(fare);
    }

    public void setRideSupplier(@NonNull RideSupplier rideSupplier) {
        tippingDrawer.getTippingView().setRideSupplier(rideSupplier);
        tippingDrawer.getTippingView().setExpandIcon(getExpandIconRes(rideSupplier));
    }

    /**
     * Fills the sharing row only when it is still empty and targets is not empty, so later calls
     * never add duplicates. A target for which the factory returns null is skipped. Each item gets
     * weight 1, so the items split the row evenly.
     */
    public void setSharingOptions(List<ShareContent> targets) {

        LinearLayout lldynamicItemsLayout = (LinearLayout) findViewById(R.id.llSharingItems);
        if (lldynamicItemsLayout.getChildCount() == 0 && !ListUtils.isEmpty(targets)) {
            for (ShareContent shareTarget : targets) {
                final ShareTarget shareMethod = ShareTargetFactory.create(shareTarget);
                if(shareMethod != null) {
                    BoardedShareItemView boardedShareItemView = new BoardedShareItemView(getContext());
                    boardedShareItemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                    // The host context must be a BaseRiderActivity2 for this cast.
                    boardedShareItemView.bind(((BaseRiderActivity2) getContext()), shareMethod);
                    lldynamicItemsLayout.addView(boardedShareItemView);
                }
            }
        }
    }

    public void setSpreadLoveVisibility(int visibility) {
        spreadLoveParent.setVisibility(visibility);
        spreadLoveOptionsContainer.setVisibility(visibility);
    }

    /**
     * Acts only while the Taboola flag is undecided. It enables Taboola when config is non-null,
     * isShowTaboolaNewsfeed is true and the publisher resolved through resolveOrNull is not empty
     * once trimmed; TextUtils.isEmpty also treats a null result as empty. Otherwise Taboola is
     * fixed to false, which still lets showBottomSheet proceed.
     */
    public void setTaboolaConfig(@Nullable DropoffDrawerInfo config){
        LOG.debug("InRideView: setTaboolaConfig");
        if (taboolaEnabled == null) {
            if (config != null && config.isShowTaboolaNewsfeed()
                    && !TextUtils.isEmpty(ObjectUtils.resolveOrNull(() -> config.getTaboolaPublisher().trim()))) {
                tippingDrawer.setTaboolaPublisher(config.getTaboolaPublisher());
                tippingDrawer.setCollapsedTaboolaViewTitle(config.getCallToAction());
                tippingDrawer.setDrawerHeader(config.getDrawerHeader());
                setTaboolaVisible(true);
            }
            else {
                setTaboolaVisible(false);
            }
        }
    }

    /**
     * Only the first value is stored until a reset. Every call still tries showBottomSheet,
     * because the tipping flag may have just been decided.
     */
    public void setTaboolaVisible(boolean taboolaEnabled) {
        if (this.taboolaEnabled == null) {
            this.taboolaEnabled = taboolaEnabled;
        }
        showBottomSheet();
    }

    public void setTippingCurrency(String currency) {
        tippingDrawer.getTippingView().setTippingCurrency(currency);
    }

    public void setTippingHeader(@NonNull String header) {
        tippingDrawer.getTippingView().setHeaderText(header);
    }

    /**
     * Re-registers this view with the tipping view and stores the outside listener that receives
     * the forwarded calls.
     */
    public void setTippingListener(PriceUpdateListener listener) {
        tippingDrawer.getTippingView().setTippingListener(this);
        this.tippingListener = listener;
    }

    public void setTippingOptions(List<TipOption> tipOptions) {
        tippingDrawer.getTippingView().setTippingOptions(tipOptions);
    }

    /**
     * Writes the same header text as setTippingHeader, so whichever of the two runs last wins.
     */
    public void setTippingTitle(@NonNull String title) {
        tippingDrawer.getTippingView().setHeaderText(title);
    }

    public void setTippingSubHeader(@NonNull String subHeader) {
        tippingDrawer.getTippingView().setSubHeaderText(subHeader);
    }

    /**
     * The first value wins, as with setTaboolaVisible. The sheet can appear only once both flags
     * are set.
     */
    public void setTippingVisible(boolean tippingEnabled) {
        if (this.tippingEnabled == null) {
            this.tippingEnabled = tippingEnabled;
        }
        showBottomSheet();
    }

    public void setTripSupportButtonClickListener(OnClickListener listener) {
        tripSupportButton.setOnClickListener(listener);
    }

    public void setTripSupportButtonConfig(HelpSettings config) {
        tripSupportButton.setButtonConfig(config);
    }

    public void setTripSupportButtonVisibility(int visible) {
        tripSupportButton.setVisibility(visible);
    }

    /**
     * SHARED_TAXI gets the _st expand icon; any other supplier, including null, gets the default.
     */
    @DrawableRes
    protected int getExpandIconRes(RideSupplier rideSupplier) {
        return rideSupplier != null && rideSupplier.equals(RideSupplier.SHARED_TAXI) ? R.drawable.ic_expand_tipping_st
                : R.drawable.ic_expand_tipping;
    }

    /**
     * Pass-through to tippingListener; it does nothing when no listener is set.
     */
    @Override
    public void onPriceUpdated(@Nullable Integer first, @Nullable Integer second, @Nullable TipOption selectedTip) {
        if (tippingListener != null) {
            tippingListener.onPriceUpdated(first, second, selectedTip);
        }
    }

    @Override
    public void setLoading(boolean isLoading) {
        if (tippingListener != null) {
            tippingListener.setLoading(isLoading);
        }
    }

    public void setTippingOptionEnabled(int tipValue, boolean flag) {
        tippingDrawer.getTippingView().setTippingOptionEnabled(tipValue, flag);
    }

    public void showTippingError(@NonNull APIError apiError) {
        tippingDrawer.getTippingView().showError(apiError);
    }

    public void setTippingAmount(@NonNull Integer amount) {
        tippingDrawer.getTippingView().selectTip(amount);
    }

    public void setSpreadLoveText(@NonNull String enjoy, @NonNull String spreadLoveText) {
        enjoyJourneyText.setText(enjoy);
        spreadLoveMessageText.setText(spreadLoveText);
    }

    /**
     * Ignored unless Taboola is enabled. The sharing area's alpha becomes AppConstants.defaultZoom
     * minus the slide offset, the tip options' alpha follows the offset itself, and the event is
     * then forwarded.
     */
    @Override
    public void onSlide2(@NonNull View bottomSheet, float slideOffset) {

        if(isTaboolaEnabled()) {

            //top views
            this.spreadLoveParent.setAlpha(AppConstants.defaultZoom - slideOffset);

            //bottom view
            if (isTippingEnabled()) {
                tippingDrawer.getTippingView().setTippingOptionsAlpha(slideOffset);
            }

            if (bottomSheetCallback != null) {
                bottomSheetCallback.onSlide2(bottomSheet, slideOffset);
            }
        }
    }

    @Override
    public void onStateChanged2(@NonNull View bottomSheet, int newState) {

        // Only the expanded and collapsed states post the event and log the swipe, with "opened"
        // for expanded and "closed" for collapsed. Other states fall through the switch untouched.
        switch (newState) {
            case BottomSheetBehavior.STATE_EXPANDED:
            case BottomSheetBehavior.STATE_COLLAPSED:
                ViaRiderApplication.getInstance().getEventBus().post(new BottomSheetEvent(false));

                AnalyticsLogger.logCustomProperty("in_ride_drawer_interaction", MParticle.EventType.Navigation, new HashMap<String, String>() {
                    {
                        put("interaction_type", "swipe");
                        put("drawer_state",
                                newState == BottomSheetBehavior.STATE_EXPANDED ? "opened"
                                        : "closed");
                    }
                });
        }

        // With Taboola on, share options are hidden while expanded and shown otherwise. The state
        // is forwarded, and expanding also logs a newsfeed open with the ride id when one is
        // present.
        if(isTaboolaEnabled()) {

            spreadLoveOptionsContainer.setVisibility(BottomSheetBehavior.STATE_EXPANDED == newState ? GONE : VISIBLE);

            if (bottomSheetCallback != null) {
                bottomSheetCallback.onStateChanged2(bottomSheet, newState);
            }

            if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                Optional rideId = getRideRepository().getRideId();

                AnalyticsLogger.logCustomProperty("open_newsfeed", MParticle.EventType.Navigation, new HashMap<String, String>() {
                    {
                        put("ride_state", "in-ride");
                        put("feed_type", "taboola");

                        if (rideId.isPresent()) {
                            put("ride_id", String.valueOf(rideId.get()));
                        }
                    }
                });
            }
        }
    }

    /**
     * Uses the same rule as the expanded branch of getBottomViewHeight: the width is the screen
     * minus twice the style margin, exactly, and the height is at most the screen height.
     */
    private int measureViewHeight(View view) {
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        view.requestLayout();
        view.invalidate();

        final int margins = getResources().getDimensionPixelOffset(R.dimen.margin_left_ab_style) * 2;
        final int widthMeasure = View.MeasureSpec.makeMeasureSpec(size.x - margins, View.MeasureSpec.EXACTLY);
        final int heightMeasure = View.MeasureSpec.makeMeasureSpec(size.y, View.MeasureSpec.AT_MOST);
        view.measure(widthMeasure, heightMeasure);

        return view.getMeasuredHeight();
    }

    /**
     * Returns 0 until both flags are decided, which tells showBottomSheet to wait. After that the
     * height is the header plus the arrow, plus each enabled section's header. For example, 40 +
     * 20 with a 60 tipping header and Taboola off gives 120.
     */
    @IntRange(from = 0)
    private int getBottomSheetPeekHeight(){

        if (tippingEnabled != null && taboolaEnabled != null) {
            int peekHeight = tippingDrawer.getDrawerHeaderHeight() + tippingDrawer.getDrawerArrowImageHeight();

            if(tippingEnabled) {
                peekHeight += tippingDrawer.getTippingHeaderHeight();
            }

            if(taboolaEnabled) {
                peekHeight += tippingDrawer.getTaboolaHeaderHeight();
            }

            return peekHeight;
        }

        return 0;
    }

    /**
     * Returns the view to its pre-ride state. It clears both flags so the next setters take effect
     * again, hides and collapses the sheet, and detaches this view as its state listener.
     * hideTippingProgress then showTippingProgress run in that order, so the show call is the last
     * one applied.
     */
    public void resetToInitialState(){
        //reset variables
        LOG.debug("InRideView: resetToInitialState");
        tippingEnabled = null;
        taboolaEnabled = null;

        //reset to default values
        tippingDrawer.setTippingVisible(false);
        tippingDrawer.setTaboolaVisible(false);
        spreadLoveOptionsContainer.setVisibility(VISIBLE);
        bottomSheet.setVisibility(GONE);
        bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        bottomSheet.setStateListener(null);
        hideTippingProgress();
        showTippingProgress();
        setTippingSubHeader("");

        setInRideZoomModeButtonVisibility(GONE);
        stopTippingAnimation();
    }

    /**
     * Configures and shows the sheet once. It waits for both flags, needs at least one of them
     * true and skips when the sheet is already VISIBLE, so repeated setter calls do not
     * reconfigure it.
     */
    private void showBottomSheet(){

        LOG.debug("InRideView: showBottomSheet, mIsTippingEnabled = " + tippingEnabled + "; mIsTaboolaEnabled = " + taboolaEnabled);

        if (tippingEnabled != null && taboolaEnabled != null && (tippingEnabled || taboolaEnabled) && bottomSheet.getVisibility() != VISIBLE) {

            //calculate peek height
            int peekHeight = getBottomSheetPeekHeight();

            // A zero peek height means nothing to show, so the sheet stays hidden.
            if(peekHeight > 0) {

                LOG.debug("InRideView: showBottomSheet, peekHeight = " + peekHeight);

                //set content
                tippingDrawer.setTippingVisible(tippingEnabled);
                tippingDrawer.setTaboolaVisible(taboolaEnabled);
                bottomSheet.setCloseButtonVisible(false);
                // With Taboola, the touch-outside area is white and tapping it is enabled; for
                // tipping alone it is transparent and tapping is off.
                bottomSheet.setTouchOutsideColor(taboolaEnabled ? R.color.white : R.color.transparent);
                bottomSheet.setHideable(false);
                bottomSheet.setUserActionsDisabled(false);
                bottomSheet.setTouchOutsideClickEnabled(taboolaEnabled);
                bottomSheet.setStateListener(this);
                bottomSheet.setTouchOutsideAlpha(false);
                bottomSheet.showBlurView();
                bottomSheet.showView2(tippingDrawer, null, peekHeight, false, BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.STATE_COLLAPSED, true);
            }
        }
    }

    /**
     * The view's layout params must be RelativeLayout params, or the cast throws. They are re-set
     * so the new margin applies.
     */
    private void setBottomMargin(View view, int bottomMargin){
        RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) view.getLayoutParams());
        layoutParams.bottomMargin = bottomMargin;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Makes the banner visible and sets its title. getTopViewHeight then includes the banner's
     * height.
     */
    public void showInterModalTop(String text) {

        interModalTopView.setVisibility(VISIBLE);
        TextView interModalTopTitle = interModalTopView.findViewById(R.id.tvInterModalTopTitle);
        interModalTopTitle.setText(text);
    }
}
