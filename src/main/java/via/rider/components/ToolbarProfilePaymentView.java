/*
 * A toolbar payment component that shrinks to a narrow icon strip and grows back by animating the
 * width of one inner layout while fading its three child views. collapseProfile records the width
 * it collapses from, and expandProfile animates back to that stored width. Both finish in
 * applyCollapsedState or applyExpandedState, which return the layout to WRAP_CONTENT. When
 * canCollapse is set, an expansion schedules a collapse five seconds later. animateCorporateChange
 * resizes the layout to fit a corporate title or the personal payment method, using widths
 * measured once in initViews.
 */
package via.rider.components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import pickup.carts.R;

import via.rider.AppConstants;
import via.rider.ViaRiderApplication;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ActivityUtil;
import via.rider.util.ProfilePaymentUtils;
import via.rider.util.TypefaceUtils;

public class ToolbarProfilePaymentView extends BasePaymentComponentView {
    private static final ViaLogger logger = ViaLogger.getLogger(ToolbarProfilePaymentView.class);

    /**
     * Mirrors the last value passed to setVisibility; isProfileVisible reads it.
     */
    private boolean visible = false;
    private LinearLayout animatedLayout;
    /**
     * Checked when an expansion schedules the delayed collapse and again when that task runs.
     */
    protected boolean canCollapse;
    /**
     * Width the view had when collapseProfile last ran; expandProfile animates back to it.
     */
    private int expandedWidth;
    /**
     * Payment method view width plus divider width, added to the target width when leaving the
     * corporate state.
     */
    private int profileWidthOffset;
    /**
     * Profile view width minus its title text width, so a new title's width can be added to get
     * the view's full width.
     */
    private int titleWidthDelta;

    /**
     * Last corporate flag applied by animateCorporateChange, used to decide whether a change needs
     * animating.
     */
    private boolean corporate = false;

    public ToolbarProfilePaymentView(Context context) {
        super(context);
    }

    public ToolbarProfilePaymentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolbarProfilePaymentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ToolbarProfilePaymentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.payment_component_toolbar;
    }

    @Override
    protected void initViews() {
        super.initViews();
        animatedLayout = findViewById(R.id.llViewToAnimate);
        // These widths are measured once here from the views' content at init time and are not
        // refreshed when that content changes later.
        profileWidthOffset = measureViewWidth(paymentMethodView) +
                getResources().getDimensionPixelSize(R.dimen.pu_do_passengers_divider_width);
        // The title is measured with the same paint settings that animateCorporateChange uses, so
        // the two widths can be combined.
        titleWidthDelta = measureViewWidth(profileView) - measureTextWidth(profileTitleView.getText().toString());
    }

    public void collapseProfile() {
        View view = ToolbarProfilePaymentView.this;
        int measuredWidth = measureViewWidth(view);
        logger.debug("collapseProfileView, animate: measuredWidth = " + measuredWidth);
        if (measuredWidth == 0) {
            View view1 = ToolbarProfilePaymentView.this;
            measuredWidth = measureViewWidth(view1);
            logger.debug("collapseProfileView, animate_2: measuredWidth = " + measuredWidth);
        }
        // Only a visible, expanded view with a non-zero measured width animates; any other case
        // jumps straight to the collapsed state.
        if (expanded && getVisibility() == View.VISIBLE && measuredWidth != 0) {
            logger.debug("collapseProfileView, animate");
            // Stored so that a later expandProfile has a width to grow back to.
            expandedWidth = measuredWidth;
            logger.debug("collapseProfileView, animate: mExpandedWidth = " + expandedWidth);
            int collapsedWidth = getCollapsedWidth();

            // alphaDown, resize and alphaUp all start together and each lasts 200 ms.
            AnimatorSet alphaDown = new AnimatorSet();
            alphaDown.playTogether(
                    ObjectAnimator.ofFloat(paymentMethodView, View.ALPHA, AppConstants.defaultZoom, AppConstants.minZoom),
                    ObjectAnimator.ofFloat(profileView, View.ALPHA, AppConstants.defaultZoom, AppConstants.minZoom),
                    ObjectAnimator.ofFloat(accessoryView, View.ALPHA, AppConstants.defaultZoom, AppConstants.minZoom)
            );
            alphaDown.setDuration(200);

            ValueAnimator resize = ValueAnimator.ofInt(expandedWidth, collapsedWidth);
            resize.addUpdateListener(valueAnimator -> {
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = animatedLayout.getLayoutParams();
                layoutParams.width = val;
                animatedLayout.setLayoutParams(layoutParams);
            });
            // The title and card arrow are hidden as soon as the shrink begins, so they are not
            // clipped while the width drops.
            resize.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    setProfileExpanded(false);
                    profileTitleView.setVisibility(View.GONE);
                    setEditCCArrowVisibility(View.GONE);
                }
            });
            resize.setDuration(200);

            AnimatorSet alphaUp = new AnimatorSet();
            alphaUp.playTogether(ObjectAnimator.ofFloat(paymentMethodView, "alpha", AppConstants.minZoom, AppConstants.defaultZoom),
                    ObjectAnimator.ofFloat(profileView, "alpha", AppConstants.minZoom, AppConstants.defaultZoom),
                    ObjectAnimator.ofFloat(accessoryView, "alpha", AppConstants.minZoom, AppConstants.defaultZoom)
            );
            alphaUp.setDuration(200);

            AnimatorSet sequentially = new AnimatorSet();
            sequentially.playTogether(resize, alphaUp);

            AnimatorSet all = new AnimatorSet();
            all.playTogether(alphaDown, sequentially);
            // Both cancel and end reset to WRAP_CONTENT and full alpha, so a fixed width or a
            // half-faded view cannot remain after an interrupted animation.
            all.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    applyCollapsedState();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    applyCollapsedState();
                }
            });
            all.start();
        } else {
            logger.debug("collapseProfileView, without animation");
            // A stored width is kept, so collapsing an already collapsed view does not replace the
            // expand target with the small collapsed width.
            if (expandedWidth == 0) {
                expandedWidth = measuredWidth;
                logger.debug("collapseProfileView, without animation: mExpandedWidth = " + expandedWidth);
            }
            applyCollapsedState();
            this.setVisibility(VISIBLE);
        }
        // Once collapsed, profile and payment selection stop responding, and a tap anywhere on the
        // animated layout calls expandProfile.
        this.expanded = false;
        this.setProfileSelectionClickable(false);
        this.paymentMethodView.setClickable(false);
        this.animatedLayout.setOnClickListener(expandClickListener);
    }

    /**
     * Final collapsed layout, applied directly or when the collapse animation ends or is
     * cancelled.
     */
    private void applyCollapsedState() {
        logger.debug("CHECK_ANIMATION, onCollapsed");
        animatedLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        paymentMethodView.setAlpha(AppConstants.defaultZoom);
        profileView.setAlpha(AppConstants.defaultZoom);
        accessoryView.setAlpha(AppConstants.defaultZoom);
        setProfileExpanded(false);
        profileTitleView.setVisibility(View.GONE);
        setEditCCArrowVisibility(View.GONE);
    }

    /**
     * Final expanded layout; like the collapsed state, it restores natural sizing and full alpha.
     */
    private void applyExpandedState() {
        animatedLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        paymentMethodView.setAlpha(AppConstants.defaultZoom);
        profileView.setAlpha(AppConstants.defaultZoom);
        accessoryView.setAlpha(AppConstants.defaultZoom);
        setProfileExpanded(true);
        profileTitleView.setVisibility(View.VISIBLE);
        setEditCCArrowVisibility(View.VISIBLE);
        // Collapse again after a delay if still allowed at that time
        if (canCollapse) {
            ActivityUtil.scheduleOnMainThread(() -> {
                // canCollapse is checked again here because it may have been cleared during the
                // 5000 ms wait, and in that case the view stays expanded.
                if (canCollapse) {
                    collapseProfile();
                }
            }, 5000);
        }
    }

    private final OnClickListener expandClickListener = view -> expandProfile();

    /**
     * Sums four margins, the icon, the divider and the card width; for example, with 8, 24, 1 and
     * 40 pixels that gives 8*4+24+1+40 = 97.
     */
    private int getCollapsedWidth() {
        return (getResources().getDimensionPixelOffset(R.dimen.toolbar_payment_margin) * 4) +
                (getResources().getDimensionPixelSize(R.dimen.toolbar_profile_icon_size)) +
                (getResources().getDimensionPixelSize(R.dimen.pu_do_passengers_divider_width)) +
                (getResources().getDimensionPixelSize(R.dimen.toolbar_profile_cc_width));
    }

    /**
     * Does nothing while the view is disabled, which also makes the collapsed layout's tap
     * listener inert.
     */
    public void expandProfile() {
        if (!isEnabled()) {
            return;
        }
        // Animates from the current width to expandedWidth, which is the width recorded by the
        // last collapse.
        if (!expanded && getVisibility() == View.VISIBLE) {
            logger.debug("expandProfileView, animate");
            int currentWidth = measureViewWidth(ToolbarProfilePaymentView.this);
            ValueAnimator resize = ValueAnimator.ofInt(currentWidth, expandedWidth);
            resize.addUpdateListener(valueAnimator -> {
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = animatedLayout.getLayoutParams();
                layoutParams.width = val;
                animatedLayout.setLayoutParams(layoutParams);
            });
            resize.setDuration(200);

            AnimatorSet alphaDown = new AnimatorSet();
            alphaDown.playTogether(
                    ObjectAnimator.ofFloat(paymentMethodView, View.ALPHA, AppConstants.defaultZoom, AppConstants.minZoom),
                    ObjectAnimator.ofFloat(profileView, View.ALPHA, AppConstants.defaultZoom, AppConstants.minZoom),
                    ObjectAnimator.ofFloat(accessoryView, View.ALPHA, AppConstants.defaultZoom, AppConstants.minZoom)
            );
            alphaDown.setDuration(200);

            AnimatorSet sequentially = new AnimatorSet();
            // The resize and both fades start together and each runs for 200 ms.
            sequentially.playTogether(resize, alphaDown);

            AnimatorSet alphaUp = new AnimatorSet();
            alphaUp.playTogether(
                    ObjectAnimator.ofFloat(paymentMethodView, View.ALPHA, AppConstants.minZoom, AppConstants.defaultZoom),
                    ObjectAnimator.ofFloat(profileView, View.ALPHA, AppConstants.minZoom, AppConstants.defaultZoom),
                    ObjectAnimator.ofFloat(accessoryView, View.ALPHA, AppConstants.minZoom, AppConstants.defaultZoom)
            );
            // The title and card arrow become visible when the fade-in starts, at the same moment
            // as the resize.
            alphaUp.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    setProfileExpanded(true);
                    profileTitleView.setVisibility(View.VISIBLE);
                    setEditCCArrowVisibility(View.VISIBLE);
                }
            });
            alphaUp.setDuration(200);

            AnimatorSet all = new AnimatorSet();
            all.playTogether(sequentially, alphaUp);
            // Ending or cancelling applies the expanded state, which may schedule the automatic
            // collapse.
            all.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    applyExpandedState();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    applyExpandedState();
                }
            });
            all.start();
        } else {
            logger.debug("expandProfileView, without animation");
            // Reached when the view is already expanded or not visible; the state is applied at
            // once and the view is made visible.
            applyExpandedState();
            this.setVisibility(VISIBLE);
        }
        // In the expanded state, profile and payment selection respond to taps and the
        // tap-to-expand listener is removed.
        expanded = true;
        setProfileSelectionClickable(true);
        paymentMethodView.setClickable(true);
        animatedLayout.setOnClickListener(null);
    }

    /**
     * Uses equal left and right profile padding, and shows the profile arrow and divider for the
     * multi-profile layout.
     */
    public void applyDefaultPadding() {
        int paddingLeft = (int) getResources().getDimension(R.dimen.toolbar_payment_margin);
        profileView.setPadding(paddingLeft, profileView.getPaddingTop(), paddingLeft, profileView.getPaddingBottom());
        paymentMethodView.setPadding(paddingLeft, paymentMethodView.getPaddingTop(), paymentMethodView.getPaddingEnd(), paymentMethodView.getPaddingBottom());
        setProfileArrowVisible(true);
        setDividerVisible(true);
        setProfileExpanded(true);
    }

    /**
     * Compact single-profile layout: no right padding on the profile, and the arrow and divider
     * are hidden.
     */
    public void applySingleProfilePadding() {
        int profilePaddingLeft = (int) getResources().getDimension(R.dimen.toolbar_payment_left_padding_single_profile);
        int paymentMethodPaddingLeft = (int) getResources().getDimension(R.dimen.toolbar_payment_method_left_padding_single_profile);
        profileView.setPadding(profilePaddingLeft, profileView.getPaddingTop(), 0, profileView.getPaddingBottom());
        paymentMethodView.setPadding(paymentMethodPaddingLeft, paymentMethodView.getPaddingTop(), paymentMethodView.getPaddingEnd(), paymentMethodView.getPaddingBottom());
        setSingleProfileMode(true);
        setProfileArrowVisible(false);
        setDividerVisible(false);
        setProfileExpanded(false);
        setCompactMode(true);
    }

    public boolean isProfileVisible() {
        return visible;
    }

    /**
     * Setting this to false within five seconds of an expansion cancels the pending automatic
     * collapse, because the task checks the flag again.
     */
    public void setCanCollapsePaymentComponentIfExpanded(boolean canCollapse) {
        this.canCollapse = canCollapse;
    }

    public void setCorporateState(boolean isCorporate, String title) {
        animateCorporateChange(isCorporate, title);
    }

    /**
     * Animates when either the previous or the new state is corporate; only a change from
     * non-corporate to non-corporate is applied without animation.
     */
    public void animateCorporateChange(final boolean isCorporate, String title) {
        if (corporate || isCorporate) {
            logger.debug("CHECK_ANIMATION, corporate");
            this.corporate = isCorporate;
            int currentWidth = measureViewWidth(ToolbarProfilePaymentView.this);
            // Width is titleWidthDelta plus the title width, plus profileWidthOffset when not
            // corporate, minus the arrow width when not corporate and no personal default exists.
            // For example, with 40+60+90-12 the result is 178; for a corporate title the result is
            // 40+60 = 100.
            int finalWidth = titleWidthDelta + measureTextWidth(title) + (isCorporate ? 0 : profileWidthOffset)
                    - (!isCorporate && !ProfilePaymentUtils.hasPersonalDefaultPaymentMethod()
                    ? getResources().getDimensionPixelSize(R.dimen.payment_arrow_width) : 0);
            if (isCorporate) {
                setCorporateTitle(title, true);
            } else {
                // When leaving the corporate state, the payment method is shown at full alpha
                // before the width grows, so it is revealed by the resize.
                paymentMethodView.setAlpha(AppConstants.defaultZoom);
                setPaymentMethodVisible(true);
            }
            ValueAnimator resize = ValueAnimator.ofInt(currentWidth, finalWidth);
            resize.addUpdateListener(valueAnimator -> {
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = animatedLayout.getLayoutParams();
                layoutParams.width = val;
                animatedLayout.setLayoutParams(layoutParams);
            });
            // When entering the corporate state, the payment method stays visible during the
            // shrink and is hidden only after the resize ends or is cancelled.
            resize.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    if (isCorporate) {
                        setPaymentMethodVisible(false);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (isCorporate) {
                        setPaymentMethodVisible(false);
                    }
                }
            });
            // The layout keeps this fixed final width until a later collapse or expand resets it
            // to WRAP_CONTENT.
            resize.setDuration(200);
            resize.start();
        } else {
            this.corporate = false;
            logger.debug("CHECK_ANIMATION, no corporate");
            paymentMethodView.setAlpha(AppConstants.defaultZoom);
            setPaymentMethodVisible(true);
        }
    }

    @Override
    public void setCreditCardsEnabled(boolean enabled) {
        super.setCreditCardsEnabled(enabled);
        // The base call may show the edit-card arrow, so it is hidden again while the view is
        // collapsed.
        if (!expanded) {
            setEditCCArrowVisibility(GONE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Keeps visible in step with every visibility change, including those made by collapse and
        // expand.
        visible = visibility == VISIBLE;
    }

    private int measureTextWidth(String text) {
        // Null or empty text measures as 0; otherwise the text is measured with the regular
        // typeface at the small-title text size.
        if (!TextUtils.isEmpty(text)) {
            Typeface customTypeface = TypefaceUtils.getTypeface(ViaRiderApplication.getInstance(), R.string.typeface_regular);
            Paint smalltitleTextPaint = new Paint();
            smalltitleTextPaint.setTypeface(customTypeface);
            smalltitleTextPaint.setTextSize(ViaRiderApplication.getInstance().
                    getResources().getDimensionPixelSize(R.dimen.billing_cc_small_title_size));
            return (int) smalltitleTextPaint.measureText(text, 0, text.length());
        }
        return 0;
    }

    @Override
    public void setProfileExpanded(boolean expanded) {
        // The expanded look is passed to the base only when the user has a business persona;
        // otherwise false is passed.
        super.setProfileExpanded(expanded && ProfilePaymentUtils.hasBusinessPersona());
    }
}
