/*
 * A tipping panel: a header with driver name, photo and sub-header, an options container holding
 * the TippingOptionsScroller, and an optional opt-out checkbox. Styleable attributes and a feature
 * toggle are read once in initView before the layout is inflated and the children are set up from
 * them. The scroller reports back into this view, and onPriceUpdated forwards each selection to
 * the external tippingListener and then re-evaluates the opt-out checkbox. Expand and collapse
 * animations end in setLoading, which closes the custom tip after a collapse, while heights cached
 * in setVisibility(VISIBLE) drive the cross-fade in setTippingOptionsAlpha.
 */
package via.rider.components.tipping;

import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.DrawableRequestBuilder;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import pickup.carts.R;

import via.rider.AppConstants;
import via.rider.StyleableIds;
import via.rider.ViaRiderApplication;
import via.rider.components.AnimationListeners;
import via.rider.components.CircleImageView;
import via.rider.components.CustomTextView;
import via.rider.components.SizeAdjustingTextView;
import via.rider.components.ToolbarAnimationListener;
import via.rider.eventbus.event.ExpandState;
import via.rider.frontend.assignment.RideSupplier;
import via.rider.frontend.assignment.TipOption;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.interfaces.ActionCallback;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.KeyboardUtils;
import via.rider.listeners.ClickListener;
import via.rider.listeners.PriceUpdateListener;
import via.rider.repository.FeatureToggleRepository;
import via.rider.util.ContextUtils;
import via.rider.util.CurrencyUtil;
import via.rider.util.PulsingAnimator;

/**
 * Component that encapsulates the tipping scroller and adds expanding/collapsing animations
 */
public class TippingView extends LinearLayout implements PriceUpdateListener, ClickListener {

    private static final ViaLogger LOGGER = ViaLogger.getLogger(TippingView.class);

    private TippingOptionsScroller tippingScroller;
    private CircleImageView driverPhotoView;
    private SizeAdjustingTextView driverNameView;
    private CustomTextView infoText;
    private LinearLayout unitContainer;
    private LinearLayout toggleContainer;
    private ImageView expandIcon;
    private LinearLayout optionsContainer;
    private View upperSeparatorView;
    private View upperShadowView;
    private RelativeLayout headerContainer;
    /**
     * External receiver of selections and loading state; it may be null, so every call through it
     * is guarded.
     */
    private PriceUpdateListener tippingListener;
    /**
     * Non-null only while a pulse is running, which makes startTippingAnimation a no-op when one
     * is already active.
     */
    private PulsingAnimator pulsingAnimator;
    private CheckBox optOutCheckBox;

    /**
     * Set only from the attributes in initView; the expand and collapse animations do not update
     * it, and collapseIfNotExpanded reads it.
     */
    private boolean isExpanded = false;
    private boolean isExpandable = false;
    private boolean isDriverImageVisible = false;
    private Drawable driverPhotoDrawable;
    private boolean upperShadowVisible = false;
    private boolean upperSeparatorVisible = false;
    private boolean isHeaderCompact = false;
    private int driverImageSize;
    private int itemMargin;
    private int optionSize;
    private boolean subHeaderEnabled=true;
    /**
     * The checkbox is shown only when both this feature toggle value and optOutVisibleFlag from
     * the attributes are true.
     */
    private boolean optOutAllowed = false;
    private boolean optOutVisibleFlag = false;

    /**
     * Both heights stay 0 until the view is made visible through setVisibility, so
     * setTippingOptionsAlpha called earlier sets both containers to height 0.
     */
    private int collapsedHeight = 0;
    private int expandedHeight = 0;

    public TippingView(Context context) {
        this(context, null);
    }

    public TippingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TippingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public TippingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Every shorter constructor delegates here, so initView runs exactly once per instance.
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Read before anything else because updateOptOutVisibility, called at the end of this
        // method, depends on it.
        optOutAllowed = new FeatureToggleRepository(context).shouldAllowRiderTippingOptOut();
        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, StyleableIds.TippingView, defStyleAttr, defStyleRes);
            try {
                // indices into the TippingView styleable attributes
                this.isExpandable = attributes.getBoolean(5, false);
                this.isExpanded = attributes.getBoolean(6, false);
                this.isDriverImageVisible = attributes.getBoolean(8, false);
                this.driverPhotoDrawable = attributes.getDrawable(2);
                this.upperShadowVisible = attributes.getBoolean(11, false);
                this.upperSeparatorVisible = attributes.getBoolean(10, false);
                // Without attributes this block is skipped and itemMargin, driverImageSize and
                // optionSize keep their initial value of 0.
                this.itemMargin = attributes
                        .getDimensionPixelSize(9,
                                getResources().getDimensionPixelSize(R.dimen.tipping_item_default_margin));
                this.driverImageSize = attributes
                        .getDimensionPixelSize(3,
                                getResources().getDimensionPixelSize(R.dimen.tipping_driver_image_size));
                this.isHeaderCompact = attributes.getBoolean(4, false);
                this.optionSize = attributes.getDimensionPixelSize(7,
                        getResources().getDimensionPixelSize(R.dimen.tipping_option_size));
                // Defaults to true, so the sub-header shows unless the attribute turns it off.
                this.subHeaderEnabled = attributes.getBoolean(1, true);
                this.optOutVisibleFlag = attributes.getBoolean(0, false);

                LOGGER.debug("init(): mIsExpandable=" + isExpandable + " mIsExpanded=" + isExpanded);
            } finally {
                // Recycling in finally returns the TypedArray even if reading an attribute throws.
                attributes.recycle();
            }
        }

        // Inflating after the attributes are read lets the lookups and settings below use them
        // straight away.
        inflate(getContext(), R.layout.tipping_layout, this);
        this.tippingScroller = findViewById(R.id.tippingScroller);
        // The scroller calls back into this view, and those callbacks are handled by the interface
        // methods further down.
        this.tippingScroller.setTippingSelectionListener(this);
        this.tippingScroller.setCustomTipAnimationListener(this);
        this.tippingScroller.setTippingSpaceDefaultSize(itemMargin);
        // When no attributes were given, optionSize is still 0 and the default option size
        // dimension is used instead.
        this.tippingScroller.setMaxTippingOptionSize(optionSize > 0 ? optionSize : getResources().getDimensionPixelSize(R.dimen.tipping_option_size));
        this.unitContainer = findViewById(R.id.llTippingUnit);
        this.toggleContainer = findViewById(R.id.rlTippingToggle);
        this.expandIcon = findViewById(R.id.ivTippingExpandIcon);
        this.optionsContainer = findViewById(R.id.rlTippingOptionsContainer);
        this.driverPhotoView = findViewById(R.id.ivTippingDriverPhoto);
        this.driverNameView = findViewById(R.id.tvTippingDriverName);
        this.infoText = findViewById(R.id.tvTippingInfo);
        this.upperSeparatorView = findViewById(R.id.tippingUpperSeparator);
        this.upperShadowView = findViewById(R.id.tippingUpperShadow);
        this.headerContainer = findViewById(R.id.rlTippingHeaderContainer);
        this.optOutCheckBox = findViewById(R.id.cbTippingOptOut);
        if (!subHeaderEnabled){
            this.infoText.setVisibility(GONE);
        }
        String language = Locale.getDefault().getLanguage();
        // A default locale whose language code contains "nl" gets two lines for the driver name;
        // every other language gets one.
        if (!TextUtils.isEmpty(language)&& language.toLowerCase().contains("nl"))  {
            driverNameView.setMaxLines(2);

        }else{
                driverNameView.setMaxLines(1);

        }

        // A 45-degree icon marks the expanded state; the toggle animations below rotate between
        // the same 0 and 45 values.
        this.optionsContainer.setVisibility(isExpanded ? VISIBLE : GONE);
        this.expandIcon.setRotation(isExpanded ? 45 : 0);
        // The photo is square at driverImageSize, pinned to the right edge, centered vertically,
        // with the outer padding as its left margin.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(driverImageSize, driverImageSize);
        lp.setMargins(getResources().getDimensionPixelSize(R.dimen.tipping_outer_padding), 0, 0, 0);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        driverPhotoView.setLayoutParams(lp);
        this.driverPhotoView.setVisibility(isDriverImageVisible ? VISIBLE : GONE);
        if (isDriverImageVisible) {
            driverPhotoView.setImageDrawable(getDefaultDriverPhoto());
        }
        setUpperShadowVisibility(this.upperShadowVisible);
        setUpperSeparatorVisibility(this.upperSeparatorVisible);
        expandIcon.setVisibility(isExpandable ? VISIBLE : GONE);
        if (isExpandable) {
            // Taps turn the toggle unclickable until the shared animation listener re-enables it
            // at the end, so a second tap cannot start a competing animation; the direction comes
            // from the container's current visibility, not from isExpanded.
            this.toggleContainer.setOnClickListener(v -> {
                        LOGGER.debug("Tipping. expand/collapse clicked");
                        KeyboardUtils.hideKeyboard(getContext());
                        setTippingLayoutInteractive(false);
                        if (this.optionsContainer.getVisibility() == VISIBLE) {
                            animateRotation(this.expandIcon, 45, 0);
                            animateCollapse(this.optionsContainer);
                        } else {
                            animateRotation(this.expandIcon, 0, 45);
                            animateExpand(this.optionsContainer);
                        }
                    }
            );
        }
        // The compact header uses the smaller size as both its starting and minimum text size and
        // ends long names with an ellipsis; the regular header starts at the same size but allows
        // a minimum down to the extra-small size.
        if (isHeaderCompact) {
            this.driverNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.smaller_text_size));
            this.driverNameView.setMinTextSize(getResources().getDimensionPixelSize(R.dimen.smaller_text_size));
            this.driverNameView.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            this.driverNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.smaller_text_size));
            this.driverNameView.setMinTextSize(getResources().getDimensionPixelSize(R.dimen.extra_small_text_size));
        }
        // With no position yet, a visible checkbox starts disabled and unchecked.
        updateOptOutVisibility(null);
    }

    private void setTippingLayoutInteractive(boolean interactive) {
        if (toggleContainer != null) {
            toggleContainer.setClickable(interactive);
        }
    }

    /**
     * Disabling also unchecks the box, so isOptedOut reports false whenever opt-out is disabled
     * here; the tint switches between the primary and disabled gray colors.
     */
    private void setTippingOptOutEnabled(boolean optOutEnabled) {
        optOutCheckBox.setEnabled(optOutEnabled);
        int tintColor = optOutEnabled ?
                ContextCompat.getColor(getContext(), R.color.primary_btn_color) :
                ContextCompat.getColor(getContext(), R.color.disabled_light_gray);
        optOutCheckBox.setButtonTintList(ColorStateList.valueOf(tintColor));

        if (!optOutEnabled){
            optOutCheckBox.setChecked(false);
        }
    }

    private Drawable getDefaultDriverPhoto() {

        return driverPhotoDrawable == null ? getResources().getDrawable(R.drawable.default_driver_icon) : driverPhotoDrawable;

    }

    /**
     * Measures the view and adds one outer padding to its measured height; setVisibility uses the
     * result for both cached heights.
     */
    private int measureViewHeight(View view) {
        view.measure(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        return view.getMeasuredHeight() + getResources().getDimensionPixelSize(R.dimen.tipping_outer_padding);
    }

    public void resetTipping() {
        this.tippingScroller.clearSelectedValue();
    }

    public void refreshTipping() {
        this.tippingScroller.refresh();
    }

    /**
     * Only position 0 enables the checkbox: a tip id of 0 enables it, while 2 or null disables and
     * unchecks it, and when opt-out is not allowed or not flagged the checkbox is hidden whatever
     * the position.
     */
    private void updateOptOutVisibility(@Nullable Integer position) {
        if (optOutAllowed && optOutVisibleFlag) {
            optOutCheckBox.setVisibility(VISIBLE);
            if (position != null) {
                if (position == 0) {
                    setTippingOptOutEnabled(true);
                } else {
                    setTippingOptOutEnabled(false);
                }
            } else {
                setTippingOptOutEnabled(false);
            }
        } else {
            optOutCheckBox.setVisibility(GONE);
        }
    }

    /**
     * Hides the sub-header and sets its view state to 1, but only when it has text and is in state
     * 0; onPrimaryClick reverses exactly this change.
     */
    @Override
    public void onSecondaryClick(){
        if (!TextUtils.isEmpty(this.infoText.getText())&&this.infoText.getViewState()== 0) {
            this.infoText.setViewState(1);
            this.infoText.setVisibility(GONE);
        }
    }
    @Override
    public void onPrimaryClick(){
        if (!TextUtils.isEmpty(this.infoText.getText())&&this.infoText.getViewState()== 1) {
            this.infoText.setViewState(0);
            this.infoText.setVisibility(VISIBLE);
        }
    }

    /**
     * Lasts 200 ms, the same as the expand and collapse animations, so the icon and the container
     * finish together.
     */
    private void animateRotation(View view, float start, float end) {
        ObjectAnimator animation = ObjectAnimator.ofFloat(view, "rotation", start, end);
        animation.setDuration(200L);
        animation.start();
    }

    /**
     * Shared by both the expand and the collapse animation. At the end it makes the toggle
     * clickable again and reports the container's final visibility through setLoading: true after
     * an expand, false after a collapse, because the collapse sets GONE on its last frame.
     */
    private final ToolbarAnimationListener animationListener = new ToolbarAnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            AnimationListeners.removeAnimationListener(this, animation);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            setTippingLayoutInteractive(true);
            setLoading(optionsContainer.getVisibility() == VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            AnimationListeners.addAnimationListener(this, animation);
        }
    };

    /**
     * The natural height is measured before the container is shrunk to 1 pixel and shown, so
     * growth starts from nearly nothing; EXPAND is posted on the event bus before the animation
     * starts.
     */
    public void animateExpand(@NonNull final View toExpandView) {
        toExpandView.measure(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final int targetHeight = toExpandView.getMeasuredHeight();
        ViaRiderApplication.getInstance().getEventBus().post(ExpandState.EXPAND);
        toExpandView.getLayoutParams().height = 1;
        toExpandView.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Each frame sets the height to targetHeight times the progress, for example 300 ×
                // 0.5 = 150; the last frame sets WRAP_CONTENT so the container can still resize
                // after the animation.
                setViewHeight(toExpandView, interpolatedTime == 1 ? LinearLayout.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime));
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(200L);
        animation.setAnimationListener(animationListener);
        toExpandView.startAnimation(animation);
    }

    public void animateCollapse(@NonNull final View toCollapseView) {
        // Uses the last measured height, which is 0 if the container has never been measured, and
        // posts COLLAPSE before animating.
        final int initialHeight = toCollapseView.getMeasuredHeight();
        ViaRiderApplication.getInstance().getEventBus().post(ExpandState.COLLAPSE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Frames shrink the height to initialHeight minus its share of progress, for
                // example 300 − 300 × 0.25 = 225; the final frame sets GONE instead of height 0,
                // which onAnimationEnd then reads.
                if (interpolatedTime == 1) {
                    toCollapseView.setVisibility(GONE);
                } else {
                    setViewHeight(toCollapseView, initialHeight - (int) (initialHeight * interpolatedTime));
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(200L);
        animation.setAnimationListener(animationListener);
        toCollapseView.startAnimation(animation);
    }

    /**
     * Writing the height into the params does not take effect by itself; requestLayout applies it.
     */
    private void setViewHeight(View view, int height) {
        view.getLayoutParams().height = height;
        view.requestLayout();
    }

    public int getSelectedItemPosition() {
        return tippingScroller.getSelectedPosition();
    }

    public String getSelectedTippingText() {
        return tippingScroller.getSelectedTippingText();
    }

    /**
     * A selected custom tip takes priority; otherwise the selected option's flat amount in cents
     * is formatted; when neither exists, such as a selected option with no flat amount, null is
     * returned.
     */
    public String getTipAmount() {
        TippingOptionItemView customTipView = tippingScroller.getCustomTipView();
        if (customTipView != null && customTipView.isOptionSelected()) {
            return CurrencyUtil.centsToAmountString(getCustomTipCents());
        } else if (tippingScroller.getSelectedTip() != null && tippingScroller.getSelectedTip().getFlatTipAmountCents() != null) {
            return CurrencyUtil.centsToAmountString(tippingScroller.getSelectedTip().getFlatTipAmountCents());
        } else {
            return null;
        }
    }

    /**
     * measure(0, 0) passes UNSPECIFIED specs, giving the header's natural height, and the outer
     * padding is added twice, once above and once below.
     */
    public int getTippingHeaderHeight() {
        this.headerContainer.measure(0, 0);
        return headerContainer.getMeasuredHeight() + getContext().getResources().getDimensionPixelSize(R.dimen.tipping_outer_padding) * 2;
    }

    public boolean isOptionsVisible() {
        return this.optionsContainer.getVisibility() == VISIBLE;
    }

    public boolean isOptedOut() {
        return optOutCheckBox.isChecked();
    }

    public boolean isOptOutAllowed() {
        return optOutAllowed;
    }

    public boolean isOptOutEnabled() {
        return optOutVisibleFlag;
    }

    public boolean canOptOut() {
        return isOptOutEnabled() && isOptOutAllowed();
    }

    /**
     * Reports whether the scroller's custom tip is visible, not whether a regular option is
     * selected.
     */
    public boolean hasTipSelected() {
        return tippingScroller.isCustomTipVisible();
    }

    /**
     * Hides the options at once, with no animation or event-bus post, and only when the attributes
     * did not start the view expanded.
     */
    public void collapseIfNotExpanded() {
        if (!isExpanded) {
            this.optionsContainer.setVisibility(GONE);
            this.expandIcon.setRotation(0);
        }
    }

    /**
     * Runs the same collapse as a toggle tap whatever the current state; the toggle becomes
     * clickable again when the animation ends.
     */
    public void collapse() {
        setTippingLayoutInteractive(false);
        animateRotation(this.expandIcon, 45, 0);
        animateCollapse(this.optionsContainer);
    }

    /**
     * isDriverImageVisible is the flag loadDriverPhoto checks, so hiding the photo here also stops
     * later photo loads.
     */
    public void setDriverImageVisibility(int visibility) {
        this.upperSeparatorVisible = visibility == VISIBLE;
        this.isDriverImageVisible = visibility == VISIBLE;
        this.driverPhotoView.setVisibility(visibility);
    }

    public void setExpandIcon(@DrawableRes int drawableResource) {
        if (this.expandIcon != null) {
            this.expandIcon.setImageResource(drawableResource);
        }
    }

    public void setHeaderText(String header) {
        this.driverNameView.setText(header);
    }

    public void setHeaderTextColor(@ColorRes int colorResource) {
        if (this.driverNameView != null) {
            this.driverNameView.setTextColor(ContextCompat.getColor(getContext(), colorResource));
        }
    }

    public void setParentActivity(Activity activity) {
        tippingScroller.setParentActivity(activity);
    }

    public void setProgressBarEnabled(boolean isEnabled) {
        tippingScroller.setProgressBarEnabled(isEnabled);
    }

    public void showTippingProgress() {
        tippingScroller.setProgressBarVisibility(VISIBLE);
    }

    public void hideTippingProgress() {
        tippingScroller.setProgressBarVisibility(GONE);
    }

    /**
     * True while the scroller holds no items, which is the case before the first options arrive.
     */
    public boolean isFirstLoading() {
        return tippingScroller.getItemsCount() == 0;
    }

    public void setTippingOptionEnabled(int position, boolean enabled) {
        TippingOptionItemView optionView = tippingScroller.getOptionView(position);
        if (optionView != null) {
            optionView.setEnabled(enabled);
        }
    }

    public void setRideSupplier(@NonNull RideSupplier driver) {
        tippingScroller.setRideSupplier(driver);
    }

    public void setSelectedItemPosition(int position) {
        tippingScroller.setSelectedPosition(position);
    }

    /**
     * The sub-header is shown only when there is text and it is enabled; otherwise it is hidden
     * and cleared, which also turns onPrimaryClick and onSecondaryClick into no-ops because both
     * require text.
     */
    public void setSubHeaderText(String subHeader) {
        if (!TextUtils.isEmpty(subHeader)&&subHeaderEnabled) {
            this.infoText.setText(subHeader);
            this.infoText.setVisibility(VISIBLE);
        } else {
            this.infoText.setVisibility(GONE);
            this.infoText.setText("");
        }

    }

    public void setTippingCurrency(String tippingCurrency) {
        tippingScroller.setTippingCurrency(tippingCurrency);
    }

    public void setTippingListener(PriceUpdateListener tippingListener) {
        this.tippingListener = tippingListener;
    }

    public void setTippingOptions(List<TipOption> tippingOptions) {
        tippingScroller.setTippingOptions(tippingOptions);
    }

    /**
     * Cross-fades the two containers: the options get expandedHeight × alpha, for example 400 ×
     * 0.25 = 100, and the toggle gets collapsedHeight times (defaultZoom − alpha), with the same
     * opposite weights used for the alphas. Dynamic option sizing is allowed only when alpha
     * equals one of the two constants, defaultZoom or minZoom.
     */
    public void setTippingOptionsAlpha(@FloatRange(from = 0.0, to = 1.0) float alpha) {
        tippingScroller.setAllowDynamicOptionsSize((alpha == AppConstants.defaultZoom) || (alpha == AppConstants.minZoom));
        optionsContainer.getLayoutParams().height = Math.round(expandedHeight * alpha);
        optionsContainer.setAlpha(alpha);
        toggleContainer.getLayoutParams().height = Math.round((AppConstants.defaultZoom - alpha) * collapsedHeight);
        toggleContainer.setAlpha(AppConstants.defaultZoom - alpha);

        // Both height changes are written straight into layout params, so one layout request on
        // the unit container follows them.
        unitContainer.requestLayout();
    }

    public void setUpperSeparatorVisibility(boolean show) {
        this.upperSeparatorVisible = show;
        this.upperSeparatorView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setUpperShadowVisibility(boolean show) {
        this.upperShadowVisible = show;
        this.upperShadowView.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // The heights are measured again each time the view becomes visible, so later content
        // changes are picked up on the next show.
        if (visibility == VISIBLE) {
            expandedHeight = measureViewHeight(tippingScroller);
            collapsedHeight = measureViewHeight(toggleContainer);
        }
    }

    public void loadDriverPhoto(@NonNull String driverPhotoUrl) {
        Activity activity = ContextUtils.getActivity(getContext());
        // Loads only while the photo is shown and the hosting activity exists and is not
        // finishing; Glide is bound to the application, shows the default driver icon as both
        // placeholder and error image, and center-crops without a fade-in.
        if (isDriverImageVisible) {
            if (activity != null && !activity.isFinishing()) {
                DrawableRequestBuilder request = com.bumptech.glide.Glide.with(ViaRiderApplication.getInstance()).load(driverPhotoUrl);
                request.diskCacheStrategy(DiskCacheStrategy.RESULT);
                request.placeholder(R.drawable.default_driver_icon);
                request.centerCrop();
                request.dontAnimate();
                request.error(R.drawable.default_driver_icon);
                request.into(driverPhotoView);
            }
        } else {
            LOGGER.debug("Driver photo visibility set to invisible");
        }
    }

    public void selectItem(int position, boolean select) {
        tippingScroller.selectPosition(position, select);
    }

    public void setActionCallback(ActionCallback<Boolean> actionCallback) {
        tippingScroller.confirmCustomTipWithCallback(actionCallback);
    }

    /**
     * Null when the scroller holds no custom tip amount; the value is in cents, as getTipAmount
     * passes it to centsToAmountString.
     */
    @Nullable
    public Integer getCustomTipCents() {
        return tippingScroller.getCustomTipCents();
    }

    /**
     * The external listener is told first, then the tip id is used as the option position for the
     * opt-out checkbox.
     */
    @Override
    public void onPriceUpdated(@Nullable Integer tipId, @Nullable Integer newPrice, @Nullable TipOption tipOption) {
        LOGGER.debug("Tipping. option selected = " + tipOption + " position = " + tipId);
        if (tippingListener != null) {
            tippingListener.onPriceUpdated(tipId, newPrice, tipOption);
        }
        updateOptOutVisibility(tipId);
    }

    /**
     * Called with the container's visibility at the end of each animation, so false means the
     * options were collapsed, and the open custom tip is closed before the state is forwarded.
     */
    @Override
    public void setLoading(boolean isLoading) {
        LOGGER.debug("Tipping. view expanded = " + isLoading);
        if (!isLoading) {
            tippingScroller.closeCustomTip();
        }
        if (tippingListener != null) {
            tippingListener.setLoading(isLoading);
        }
    }

    public void showError(@NonNull APIError apiError) {
        tippingScroller.onCustomTipError(apiError);
    }

    /**
     * The amount is handed to the scroller as a pending amount instead of selecting an option
     * here.
     */
    public void selectTip(@NonNull Integer amount) {
        tippingScroller.setPendingAmount(amount);
    }

    public void startTippingAnimation() {
        if (pulsingAnimator == null) {
            // Only this view pulses.
            pulsingAnimator = new PulsingAnimator(Collections.singletonList(this));
            pulsingAnimator.start();
        }
    }

    public void stopTippingAnimation() {
        if (pulsingAnimator != null) {
            // Stops with an empty listener, then clears the field so the next
            // startTippingAnimation creates a fresh animator.
            pulsingAnimator.stop(new AnimatorListenerAdapter() {
            });
            pulsingAnimator = null;
        }
    }
}
