package via.rider.components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import pickup.carts.R;

import via.rider.AppConstants;
import via.rider.infra.interfaces.ActionCallback;
import via.rider.infra.logging.ViaLogger;
import via.rider.listeners.BottomSheetCallback;
import via.rider.listeners.BottomSheetUtils;
import via.rider.listeners.StickyFooterHost;

import static com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED;
import static com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED;
import static com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN;

/**
 * Bottom sheet layout driven by a {@link UserLockBottomSheetBehavior}.
 * Features:
 * - Show content with {@link #showContentView(View)} or
 * {@link #showView2(View, ViewGroup.LayoutParams, int, boolean, int, int, boolean)}
 * - Listen to state changes via {@link #setStateListener(BottomSheetCallback)}
 * - Hideable by default, see {@link #setHideable(boolean)}
 * - Content which is a {@link StickyFooterHost} gets its footer placed in a sticky container
 */
public class GenericBottomSheetView extends FrameLayout implements BottomSheetCallback {

    private final static ViaLogger LOGGER = ViaLogger.getLogger(GenericBottomSheetView.class);

    /*** Bottom Sheet design & view manager ***/
    private UserLockBottomSheetBehavior behavior;
    private LinearLayout designBottomSheet;
    private View closeButton;
    private View touchOutsideView;
    private FrameLayout stickyViewContainer;

    /*** For getting content view's callback of {@link BottomSheetCallback} ***/
    private View sheetContent;

    /*** Bottom sheet states that needs to set Visibility of dialog to GONE ***/
    private int[] hideStates;

    /*** Blur view behind the sheet, faded out while the sheet slides ***/
    private View blurView;

    /*** State listener from delegate ***/
    private BottomSheetCallback stateListener;

    private boolean hideable;
    private boolean touchOutsideVisible;
    private boolean userActionsDisabled;

    private SingleClickListener outsideClickHandler;
    private OnClickListener outsideClickListener;

    /*** Pending sticky view height animation ***/
    private ValueAnimator stickyAnimator;

    public GenericBottomSheetView(@NonNull Context context) {
        this(context, null);
    }

    public GenericBottomSheetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GenericBottomSheetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hideable = true;
        touchOutsideVisible = true;
        userActionsDisabled = false;
        hideStates = new int[]{STATE_HIDDEN, STATE_COLLAPSED};
        outsideClickHandler = new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The custom listener only takes clicks on the touch-outside view. Close-button
                // clicks always fall through to closeBottomSheet.
                if (outsideClickListener != null && v.getId() == R.id.bsTouchOutside) {
                    outsideClickListener.onClick(v);
                } else {
                    closeBottomSheet();
                }
            }
        };
        initView(context, attrs);
    }

    private void initView(@NonNull Context context, @Nullable AttributeSet attrs) {
        inflate(context, R.layout.generic_bottom_sheet, this);
        designBottomSheet = findViewById(R.id.bsDesignBottomSheet);
        stickyViewContainer = findViewById(R.id.flBottomStickyView);
        closeButton = findViewById(R.id.bsCloseBtn);
        touchOutsideView = findViewById(R.id.bsTouchOutside);
        // BottomSheetBehavior.from fails if bsDesignBottomSheet declares no behavior, and this
        // cast fails if that behavior is not a UserLockBottomSheetBehavior.
        behavior = (UserLockBottomSheetBehavior) BottomSheetBehavior.from(designBottomSheet);
        blurView = findViewById(R.id.viewBottomBlurView);
    }

    public GenericBottomSheetView setPeekHeight(@IntRange(from = -1L) int peekHeight) {
        LOGGER.debug("GenericBottomSheet: setPeekHeight = " + peekHeight);
        if (behavior != null) {
            behavior.setPeekHeight(peekHeight);
        }
        return this;
    }

    /**
     * This only locks the behavior. The userActionsDisabled field, which stops touch-outside
     * fading, is set only by setTouchOutsideAlpha.
     */
    public GenericBottomSheetView setUserActionsDisabled(boolean userActionsDisabled) {
        LOGGER.debug("GenericBottomSheet: setDisableUserActions = " + userActionsDisabled);
        if (behavior != null) {
            behavior.setLocked(userActionsDisabled);
        }
        return this;
    }

    /**
     * Only flips between collapsed and expanded. Hidden, dragging or settling states are left as
     * they are.
     */
    public void toggleState() {
        if (getState() == STATE_COLLAPSED) {
            setState(STATE_EXPANDED);
        } else if (getState() == STATE_EXPANDED) {
            setState(STATE_COLLAPSED);
        }
    }

    public GenericBottomSheetView setState(int state) {
        LOGGER.debug("GenericBottomSheet: setState = " + state);
        if (behavior != null) {
            behavior.setState(state);
        }
        return this;
    }

    /**
     * The field is stored even without a behavior because onStateChanged2 checks it before hiding
     * the view.
     */
    public GenericBottomSheetView setHideable(boolean hideable) {
        LOGGER.debug("GenericBottomSheet: setHideable = " + hideable);
        if (behavior != null) {
            behavior.setHideable(hideable);
        }
        this.hideable = hideable;
        return this;
    }

    public GenericBottomSheetView setTouchOutsideClickEnabled(boolean enabled) {
        touchOutsideView.setOnClickListener(enabled ? outsideClickHandler : null);
        return this;
    }

    public GenericBottomSheetView setTouchOutsideVisible(boolean enabled) {
        touchOutsideVisible = enabled;
        touchOutsideView.setVisibility(enabled ? VISIBLE : GONE);
        return this;
    }

    public GenericBottomSheetView setTouchOutsideColor(@ColorRes int colorRes) {
        touchOutsideView.setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
        return this;
    }

    /**
     * Shares the outside handler, but the button's id is not bsTouchOutside, so a click always
     * closes the sheet.
     */
    public GenericBottomSheetView setCloseButtonVisible(boolean visible) {
        closeButton.setVisibility(visible ? VISIBLE : GONE);
        closeButton.setOnClickListener(visible ? outsideClickHandler : null);
        return this;
    }

    /**
     * With no behavior this reports hidden, so isSheetShown returns false.
     */
    public int getState() {
        return behavior != null ? behavior.getState() : STATE_HIDDEN;
    }

    @IntRange(from = -1L)
    public int getPeekHeight() {
        LOGGER.debug("GenericBottomSheet: getPeekHeight");
        return behavior != null ? behavior.getPeekHeight() : -1;
    }

    /**
     * Additional update data for content view. To notify current content of state change
     * @return current reference of {@link GenericBottomSheetView}
     */
    public GenericBottomSheetView notifyCurrentState() {
        forEachContent(content -> content.onStateChanged2(this, getState()));
        return this;
    }

    /**
     * Replays one slide and one state change for the current state. This can make the view GONE if
     * that state is a hide state and the sheet is hideable.
     */
    public GenericBottomSheetView updateSheetVisuals() {
        float defaultAlpha = getState() == STATE_EXPANDED ?
                AppConstants.defaultZoom : AppConstants.minZoom;
        onSlide2(designBottomSheet, defaultAlpha);
        onStateChanged2(designBottomSheet, getState());
        return this;
    }

    public GenericBottomSheetView setStateListener(@Nullable BottomSheetCallback listener) {
        stateListener = listener;
        return this;
    }

    public GenericBottomSheetView showBlurView() {
        blurView.setVisibility(VISIBLE);
        return this;
    }

    public GenericBottomSheetView hideBlurView() {
        blurView.setVisibility(GONE);
        return this;
    }

    /**
     * Dispatch slide offset to content & own state listener
     */
    private void dispatchSlide(@NonNull View content, float offset) {
        forEachContent(display -> display.onSlide2(content, offset));
        if (stateListener != null) {
            stateListener.onSlide2(content, offset);
        }
    }

    /**
     * Dispatch state change to content & own state listener
     */
    private void dispatchStateChanged(@NonNull View content, int newState) {
        forEachContent(display -> display.onStateChanged2(content, newState));
        if (stateListener != null) {
            stateListener.onStateChanged2(content, newState);
        }
    }

    /**
     * Depends on hideStates. With the defaults, a collapsed sheet does not count as shown.
     */
    public boolean isSheetShown() {
        return !isHideState(getState());
    }

    /**
     * Sets view's height manually
     */
    private void setViewHeight(@NonNull View view, @IntRange(from = 0) int height) {
        // The view must already have layout params, or this throws.
        view.getLayoutParams().height = height;
        view.requestLayout();
    }

    /**
     * Not hideable, so no state makes the view GONE. The touch-outside view keeps fading, the peek
     * height is 0, and the sheet starts collapsed and then expands on the next frame.
     */
    public GenericBottomSheetView showContentView(@NonNull View contentView) {
        setHideable(false)
                .hideBlurView()
                .setHideStates(STATE_HIDDEN, STATE_COLLAPSED)
                .setTouchOutsideAlpha(false)
                .showView2(contentView, null, 0,
                        true, STATE_COLLAPSED, STATE_EXPANDED, false);
        return this;
    }

    /**
     * Show a view in bottom sheet.
     *
     * @param contentView View that you want to show.
     * @param params LayoutParams of your content view.
     * @param peekHeight The peek height.
     * @param isCloseBtnVisible Visible of close button.
     * @param initialState State to change to immediately, unless already in the target state.
     * @param targetState The state you want to be ultimately.
     * @param triggerVisuals Whether you need update visuals.
     * @return current reference of {@link GenericBottomSheetView}
     */
    public GenericBottomSheetView showView2(@NonNull View contentView, @Nullable ViewGroup.LayoutParams params,
                                             @IntRange(from = -1L) int peekHeight,
                                             boolean isCloseBtnVisible, int initialState, int targetState,
                                             boolean triggerVisuals) {
        LOGGER.debug("GenericBottomSheet: showView(): peekHeight = " + peekHeight +
                "; initialState = " + initialState + "; targetState = " + targetState);
        // Assigned first so that the state callbacks fired by the setState calls below reach the
        // new content.
        sheetContent = contentView;
        // Any custom outside listener from earlier content is dropped, so set one after this call.
        setOutsideClickListener((OnClickListener) null)
                .setPeekHeight(peekHeight);
        // Skipped when the sheet is already at the target state, so showing again does not bounce
        // it through initialState.
        if (getState() != targetState) {
            setState(initialState);
        }
        setCloseButtonVisible(isCloseBtnVisible);
        // Installed on every show because onStateChanged2 detaches the callback once the sheet
        // hides.
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View content, int newState) {
                onStateChanged2(content, newState);
            }

            @Override
            public void onSlide(@NonNull View content, float slideOffset) {
                onSlide2(content, slideOffset);
            }
        });

        // Add new content
        clearStickyContent();
        if (params == null) {
            designBottomSheet.addView(contentView);
        } else {
            designBottomSheet.addView(contentView, params);
        }
        if (sheetContent instanceof StickyFooterHost) {
            addStickyView(((StickyFooterHost) sheetContent).getStickyFooterView());
        }

        // Update visibility
        setVisibility(VISIBLE);

        // Posted so the sheet first lays out in initialState and then moves to targetState.
        // Skipped when both states are equal or the target is already reached.
        if (initialState != targetState && getState() != targetState) {
            designBottomSheet.post(() -> setState(targetState));
        }

        /*
         * Add touch outside because it needs to be able to close view
         * If needs to hide touch view, see method setTouchOutsideAlpha
         */
        touchOutsideView.setOnClickListener(outsideClickHandler);

        // Manually call visual update
        if (triggerVisuals) {
            updateSheetVisuals();
        }

        return this;
    }

    public GenericBottomSheetView setOutsideClickListener(@Nullable OnClickListener listener) {
        outsideClickListener = listener;
        return this;
    }

    /**
     * Keeps the touch outside view fully shown instead of fading it with the slide offset.
     *
     * @param disable - whether to show the touch outside view at full alpha and stop fading it on slide
     * @return current reference of {@link GenericBottomSheetView}
     */
    public GenericBottomSheetView setTouchOutsideAlpha(boolean disable) {
        // Only when disabled is the alpha pinned and the view forced visible. Passing false just
        // clears the flag, and the alpha changes again on the next slide.
        if (disable) {
            touchOutsideView.setAlpha(AppConstants.defaultZoom);
            touchOutsideView.setVisibility(VISIBLE);
            setTouchOutsideVisible(true);
        }
        this.userActionsDisabled = disable;
        return this;
    }

    private void closeBottomSheet() {
        LOGGER.debug("GenericBottomSheet: closeBottomSheet");

        // Content may decide which state closes it
        if (sheetContent != null && sheetContent instanceof BottomSheetCallback) {
            setState(((BottomSheetCallback) sheetContent).getStateToPerformCloseAction());
        } else {
            setState(STATE_COLLAPSED);
        }
    }

    private void clearStickyContent() {
        // Remove previous content, keeping the first child
        designBottomSheet.removeViews(1, designBottomSheet.getChildCount() - 1);
        // Hide sticky view
        stickyViewContainer.setVisibility(GONE);
        // Remove sticky view footer, if there is any
        stickyViewContainer.removeAllViews();
    }

    /**
     * Add a sticky view fixed at the bottom of the page.
     *
     * @param view Target view you want to place at the bottom of page.
     */
    private void addStickyView(@NonNull View view) {
        // A footer host may return no footer. The container then stays hidden after
        // clearStickyContent.
        if (view == null) {
            return;
        }
        stickyViewContainer.addView(view);
        // Update visibility
        stickyViewContainer.setVisibility(VISIBLE);
    }

    /**
     * Passing no states leaves an empty array, so no state then counts as a hide state.
     */
    public GenericBottomSheetView setHideStates(int... hideStates) {
        this.hideStates = hideStates;
        return this;
    }

    public boolean isHideState(int state) {
        return containsState(state, hideStates);
    }

    private boolean containsState(int state, int... targets) {
        if (targets.length > 0) {
            for (int target : targets) {
                if (state == target) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onStateChanged2(@NonNull View content, int newState) {
        LOGGER.debug("GenericBottomSheet: onBottomSheetStateChanged, newState = " + newState);

        // Check if needs to reset view after state set to hidden
        if (hideable && containsState(newState, hideStates)) {
            setVisibility(GONE);
            behavior.setBottomSheetCallback(null);
        }

        dispatchStateChanged(content, newState);
    }

    @Override
    public void onSlide2(@NonNull View content, float slideOffset) {
        // While touch-outside fading is on, the alpha follows the offset and the view shows only
        // at a non-zero offset.
        if (!userActionsDisabled) {
            touchOutsideView.setAlpha(slideOffset);
            touchOutsideView.setVisibility(
                    touchOutsideVisible && slideOffset != 0 ? VISIBLE : GONE
            );
        }

        if (blurView.getVisibility() == VISIBLE) {
            // The blur fades as the offset moves away from zero in either direction.
            blurView.setAlpha(AppConstants.defaultZoom - Math.abs(slideOffset));
        }

        dispatchSlide(content, slideOffset);
    }

    @Override
    public void setVisibility(int visibility) {
        // Cleared before cancel(), so the cancelled animation's onAnimationEnd sees a different
        // animator and does not apply the old visibility.
        if (stickyAnimator != null) {
            ValueAnimator pending = stickyAnimator;
            stickyAnimator = null;
            pending.cancel();
        }
        // with sticky view content, restore its height when shown and animate it closed before hiding
        if (stickyViewContainer != null && stickyViewContainer.getChildCount() > 0) {
            // Unspecified measure specs give the footer's natural height even after an animation
            // has left its height at 0.
            stickyViewContainer.measure(0, 0);
            if (visibility == VISIBLE) {
                // Restores the height that the hiding animation shrank to 0.
                setViewHeight(stickyViewContainer, stickyViewContainer.getMeasuredHeight());
                super.setVisibility(visibility);
            } else {
                // The view stays visible until the 100 ms collapse ends. Only then is the
                // requested visibility applied.
                animateStickyHeight(stickyViewContainer.getMeasuredHeight(), 0, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Ignores an animation that a later setVisibility call has already
                        // replaced.
                        if (animation != stickyAnimator) {
                            return;
                        }
                        stickyAnimator = null;
                        GenericBottomSheetView.super.setVisibility(visibility);
                    }
                });
            }
        } else {
            super.setVisibility(visibility);
        }
    }

    public GenericBottomSheetView setBlurViewLayout(@IntRange(from = 0) int horizontalMargin,
                                                    @IntRange(from = 0) int height,
                                                    @DrawableRes int backgroundRes) {
        // blurView's parent must be a RelativeLayout, or this cast fails.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) blurView.getLayoutParams();
        lp.setMargins(horizontalMargin, 0, horizontalMargin, 0);
        lp.height = height;

        blurView.setLayoutParams(lp);
        blurView.setBackgroundResource(backgroundRes);
        blurView.setVisibility(VISIBLE);

        return this;
    }

    /**
     * Fan out action to deal with all bottom sheet content.
     *
     * @param action The action you want to do to bottom sheet content.
     */
    private void forEachContent(@NonNull ActionCallback<BottomSheetCallback> action) {
        // Only content that implements BottomSheetCallback receives state and slide events.
        if (sheetContent != null && sheetContent instanceof BottomSheetCallback) {
            action.call((BottomSheetCallback) sheetContent);
        }
    }

    private void animateStickyHeight(@IntRange(from = 0) int startValue,
                                     @IntRange(from = 0) int endValue,
                                     @NonNull Animator.AnimatorListener listener) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startValue, endValue);
        valueAnimator.addUpdateListener(valueAnimator1 ->
                setViewHeight(stickyViewContainer,
                        (Integer) valueAnimator1.getAnimatedValue()));
        valueAnimator.addListener(listener);
        valueAnimator.setDuration(100);
        stickyAnimator = valueAnimator;
        valueAnimator.start();
    }

    /*** Implementation of {@link BottomSheetCallback} ***/

    @Override
    public int getStateToPerformCloseAction() {
        return BottomSheetUtils.getDefaultState(this);
    }


}
