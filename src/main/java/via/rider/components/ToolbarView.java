/*
 * Map-overlay toolbar that switches between a menu button, a back button for address suggestions,
 * a cancel-proposal button and a WAV toggle, plus a separate in-ride bar whose alpha follows the
 * bottom sheet. bindViews fills every view field from the toolbar layout, so the other methods
 * rely on it having run first. animateMenuTransition cross-fades the cancel button against the
 * other icons and stores which icons were visible so the reverse transition can restore them. The
 * in-ride setters resolve color and font resources onto that bar, and resetView puts back their
 * defaults. The WAV methods keep the button's icon, accessibility description and visibility in
 * step with a WavInfo.
 */
package via.rider.components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import pickup.carts.R;

import via.rider.AppConstants;
import via.rider.components.map.MapOverlayView;
import via.rider.environment.AppConfigHolder.KioskModeConfig;
import via.rider.frontend.account.WavInfo;
import via.rider.infra.logging.ViaLogger;
import via.rider.listeners.BottomSheetUtils;
import via.rider.listeners.InRideView2;
import via.rider.util.TypefaceUtils;

public class ToolbarView extends MapOverlayView implements InRideView2 {

    /**
     * Title from WavInfo, inserted into the WAV button's content description; while null or empty
     * the description is not updated.
     */
    private String wavTitle;
    private ConstraintLayout inRideToolbarView;
    private View inRideMenuButton;
    private ImageView inRideMenuIcon;
    private CustomTextView inRideHeaderView;
    private CustomTextView inRideSubHeaderView;
    private View inRideDoIcon;
    private View openMenuButton;
    private View toolbarBadge;
    private ImageView closeAddressSuggestionsButton;
    private ImageView cancelProposalButton;
    private ImageView wavButton;
    private KioskLogoutButton logoutButton;
    /**
     * Captured when fading out and reused when fading back in, so the WAV and back buttons return
     * to their earlier visibility.
     */
    private boolean wavButtonVisible;
    private boolean backButtonVisible;
    /**
     * Last value passed to setWavButtonState, reported by isWavEnabled.
     */
    private boolean wavEnabled;
    private static ViaLogger logger = ViaLogger.getLogger(ToolbarView.class);

    // Constructors

    public ToolbarView(Context context) {
        super(context);
    }

    public ToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ToolbarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.toolbar;
    }

    public ImageView getCancelProposalButton() {
        return cancelProposalButton;
    }
    public ImageView getCloseAddressSuggestionsButton() {
        return closeAddressSuggestionsButton;
    }

    /**
     * Measures the close button unconstrained (spec 0 is UNSPECIFIED) and returns its height plus
     * half the toolbar's spare height, the distance from the toolbar top to the bottom of a
     * centred button; e.g. toolbar 56 and button 24 give 24 + 16 = 40. The toolbar itself must
     * already be measured.
     */
    public int getHeightForProposal() {
        int offset;
        closeAddressSuggestionsButton.measure(0, 0);
        int measuredHeight = closeAddressSuggestionsButton.getMeasuredHeight();
        offset = (getMeasuredHeight() - measuredHeight) / 2;
        return measuredHeight + offset;
    }

    public View getWavButton() {
        return wavButton;
    }

    @Override
    public int getStateToPerformCloseAction() {
        return BottomSheetUtils.getDefaultState(this);
    }

    @Override
    protected void bindViews() {
        super.bindViews();

        openMenuButton = findViewById(R.id.rlDrawerMenuButton);
        toolbarBadge = findViewById(R.id.menuDrawerBadge);
        cancelProposalButton = findViewById(R.id.ivCancelProposal);
        closeAddressSuggestionsButton = findViewById(R.id.ivCloseAddressSuggestions);
        logoutButton = findViewById(R.id.btnLogout);
        // Logout button appears only in kiosk mode, decided once when views are bound.
        logoutButton.setVisibility(KioskModeConfig.isKioskModeEnabled() ? VISIBLE: GONE);

        inRideToolbarView = findViewById(R.id.rlInRideToolbarView);
        inRideMenuButton = findViewById(R.id.rlDrawerInRideMenuButton);
        inRideMenuIcon = findViewById(R.id.ivActionInRideMenuDrawer);
        inRideHeaderView = findViewById(R.id.tvToolbarInRideHeader);
        inRideSubHeaderView = findViewById(R.id.tvToolbarInRideSubHeader);
        inRideDoIcon = findViewById(R.id.rlDrawerInRideDoIcon);
        wavButton =  findViewById(R.id.btnWav);
    }

    public void animateMenuTransition(boolean fadeOutCancel) {
        // On fade-out the current WAV and back visibilities are recorded; on fade-in the recorded
        // values are reused, so calls are expected to alternate true then false.
        wavButtonVisible = fadeOutCancel ? wavButton.getVisibility() == VISIBLE : wavButtonVisible;
        backButtonVisible = fadeOutCancel ? closeAddressSuggestionsButton.getVisibility() == VISIBLE : backButtonVisible;
        // The AppConstants zoom values serve as alpha endpoints: fade-out runs defaultZoom to
        // minZoom, fade-in the reverse.
        final float firstStateAlpha = fadeOutCancel ? AppConstants.defaultZoom : AppConstants.minZoom;
        final float secondStateAlpha = fadeOutCancel ? AppConstants.minZoom : AppConstants.defaultZoom;
        ObjectAnimator toolbarMenuFadeAnimation = ObjectAnimator.ofFloat(openMenuButton, "alpha", firstStateAlpha, secondStateAlpha);
        ObjectAnimator closeAddressSuggestionsFadeAnimation = ObjectAnimator.ofFloat(closeAddressSuggestionsButton, "alpha", firstStateAlpha, secondStateAlpha);
        ObjectAnimator wavMenuFadeAnimation = ObjectAnimator.ofFloat(wavButton, "alpha", firstStateAlpha, secondStateAlpha);
        // The cancel button runs opposite to the other icons, so it appears as they disappear and
        // vice versa.
        ObjectAnimator cancelProposalFadeAnimation = ObjectAnimator.ofFloat(cancelProposalButton, "alpha", secondStateAlpha, firstStateAlpha);


        AnimatorSet animatorSet = new AnimatorSet();
        AnimatorSet showHideToolbarIconAnimatorSet = new AnimatorSet();
        // The back button is animated only if it was visible; otherwise it stays GONE throughout.
        if (backButtonVisible) {
            showHideToolbarIconAnimatorSet.playTogether
                    (
                            toolbarMenuFadeAnimation,
                            closeAddressSuggestionsFadeAnimation,
                            wavMenuFadeAnimation
                    );
        }
        else {
            showHideToolbarIconAnimatorSet.playTogether
                    (
                            toolbarMenuFadeAnimation,
                            wavMenuFadeAnimation
                    );
        }

        // Fade-in first fades the cancel button out, then the icons in; fade-out first fades the
        // icons out, then the cancel button in.
        if (!fadeOutCancel) {
            animatorSet.playSequentially(cancelProposalFadeAnimation, showHideToolbarIconAnimatorSet);
        } else {
            animatorSet.playSequentially(showHideToolbarIconAnimatorSet, cancelProposalFadeAnimation);
        }

       animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                openMenuButton.setAlpha(firstStateAlpha);
                closeAddressSuggestionsButton.setAlpha(firstStateAlpha);
                wavButton.setAlpha(firstStateAlpha);
                cancelProposalButton.setAlpha(secondStateAlpha);
                openMenuButton.setVisibility(VISIBLE);
                closeAddressSuggestionsButton.setVisibility(backButtonVisible ? VISIBLE : GONE);
                setWavButtonVisibility(wavButtonVisible ? VISIBLE : GONE);
                cancelProposalButton.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                setFinalStateOfAnimation();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setFinalStateOfAnimation();
            }

           // Runs on both cancel and end so an interrupted transition still reaches its final
           // layout. Alpha returns to defaultZoom and visibility alone decides what shows: after
           // fade-out only the cancel button is visible, after fade-in cancel becomes INVISIBLE
           // (still holding its space) and the others return to their recorded visibility.
           private void setFinalStateOfAnimation() {
               openMenuButton.setAlpha(AppConstants.defaultZoom);
               closeAddressSuggestionsButton.setAlpha(AppConstants.defaultZoom);
               wavButton.setAlpha(AppConstants.defaultZoom);
               cancelProposalButton.setAlpha(AppConstants.defaultZoom);
               openMenuButton.setVisibility(fadeOutCancel ? GONE : VISIBLE);
               closeAddressSuggestionsButton.setVisibility((fadeOutCancel || !backButtonVisible) ? GONE : VISIBLE);
               setWavButtonVisibility((fadeOutCancel || !wavButtonVisible) ? GONE : VISIBLE);
               cancelProposalButton.setVisibility(fadeOutCancel ? VISIBLE : INVISIBLE);
           }
        });
        // The duration is applied to each child animation, so the two sequential phases take about
        // 300 ms in total.
        animatorSet.setDuration(150);
        animatorSet.start();
    }

    @Override
    public void onSlide2(@NonNull View bottomSheet, float slideOffset) {
        // The sheet's slide offset is used directly as alpha; at 0 or below the bar is GONE so it
        // neither draws nor takes touches, and visibility is written only when it changes.
        inRideToolbarView.setAlpha(slideOffset);
        int newVisibility = slideOffset > 0.0f ? View.VISIBLE : View.GONE;
        if (inRideToolbarView.getVisibility() != newVisibility) {
            inRideToolbarView.setVisibility(newVisibility);
        }
    }

    @Override
    public void onStateChanged2(@NonNull View bottomSheet, int newState) {
        // Only the collapsed state uses status_bar_color; every other state, including dragging
        // and settling, uses colorPrimary.
        int colorSuitableForState = newState == BottomSheetBehavior.STATE_COLLAPSED ? R.color.status_bar_color : R.color.colorPrimary;
        setStatusBarColor(colorSuitableForState);
    }

    private @ColorInt int resolveColor(@ColorRes int colorResId) {
        return ContextCompat.getColor(getContext(), colorResId);
    }

    @Override
    public void resetView() {
        // Hides the in-ride bar at zero alpha and restores the default colors, fonts and icon that
        // the in-ride setters can later override.
        inRideToolbarView.setVisibility(View.GONE);
        inRideToolbarView.setAlpha(AppConstants.minZoom);
        setInRideViewBackgroundColor(R.color.white);
        setInRideDoIconVisibility(View.VISIBLE);
        setInRideMenuIconColor(R.color.colorPrimary);
        setInRideHeaderTextColor(R.color.colorAccent);
        setInRideHeaderTextFont(R.string.typeface_medium);
        setInRideSubHeaderTextColor(R.color.main_dark_color);
        setInRideSubHeaderTextFont(R.string.typeface_light);
        setStatusBarColor(R.color.status_bar_color);
    }

    @Override
    public void setInRideViewBackgroundColor(@ColorRes int colorResId) {
        inRideToolbarView.setBackgroundColor(resolveColor(colorResId));
    }

    @Override
    public void setInRideHeaderTextColor(@ColorRes int colorResId) {
        inRideHeaderView.setTextColor(resolveColor(colorResId));
    }

    @Override
    public void setInRideHeaderText(@NonNull String text) {
        inRideHeaderView.setText(text);
    }

    @Override
    public void setInRideHeaderTextFont(@StringRes int fontNameId) {
        CustomTextView headerText = inRideHeaderView;
        // The string resource holds a font name that TypefaceUtils turns into a Typeface.
        Typeface typeface = TypefaceUtils.getTypeface(getContext(), getResources().getString(fontNameId));
        headerText.setTypeface(typeface);
    }

    @Override
    public void setInRideSubHeaderText(@NonNull String text) {
        inRideSubHeaderView.setText(text);
    }

    @Override
    public void setInRideSubHeaderTextColor(@ColorRes int colorResId) {
        inRideSubHeaderView.setTextColor(resolveColor(colorResId));
    }

    @Override
    public void setInRideSubHeaderTextFont(@StringRes int fontNameId) {
        CustomTextView subHeaderText = inRideSubHeaderView;
        Typeface typeface = TypefaceUtils.getTypeface(getContext(), getResources().getString(fontNameId));
        subHeaderText.setTypeface(typeface);
    }

    @Override
    public void setInRideDoIconVisibility(int visibility) {
        inRideDoIcon.setVisibility(visibility);
    }

    @Override
    public void setInRideMenuIconColor(@ColorRes int colorResId) {
        // Tints the existing drawable instead of replacing it; ImageViewCompat applies the tint on
        // older API levels as well.
        ImageViewCompat.setImageTintList(inRideMenuIcon, ColorStateList.valueOf(resolveColor(colorResId)));
    }

    public void setOpenMenuClickListener(View.OnClickListener clickListener) {
        // The map toolbar and the in-ride bar share one menu click listener.
        openMenuButton.setOnClickListener(clickListener);
        inRideMenuButton.setOnClickListener(clickListener);
    }

    public void setStatusBarColor(@ColorRes int colorResId) {
        // Requires the view's context to be an Activity, since the window is taken from it; the
        // color is written only when it differs from the current one.
        Window window = ((Activity) getContext()).getWindow();

        int colorPrimary = resolveColor(colorResId);

        if (window.getStatusBarColor() != colorPrimary) {
            window.setStatusBarColor(colorPrimary);
        }
    }

    public void setToolbarBadgeVisibility(int newVisibility) {
        toolbarBadge.setVisibility(newVisibility);
    }

    public void setWavButtonState(boolean enabled) {
        @StringRes int stringResource;
        // Enabled shows the enabled icon with a description offering to turn WAV off; disabled
        // shows the other icon and offers to turn it on.
        if (enabled) {
            wavButton.setImageResource(R.drawable.ic_wav_toggle_enabled);
            stringResource = R.string.talkback_turn_off_wav;
        } else {
            wavButton.setImageResource(R.drawable.ic_wav_toggle_disabled);
            stringResource = R.string.talkback_turn_on_wav;
        }
        wavEnabled = enabled;
        // The format string takes the WAV title as its argument, so the description is refreshed
        // only once setWavInfo has supplied a non-empty title.
        if(!TextUtils.isEmpty(wavTitle)){
            wavButton.setContentDescription(String.format(getContext().getString(stringResource), wavTitle));
        }
    }

    private void setWavButtonVisibility(final int visibility) {
        wavButton.setVisibility(visibility);
    }

    public void setWavInfo(final WavInfo wavInfo) {
        // Does nothing before wavButton is bound; a null WavInfo hides the button, otherwise it is
        // shown with the title and state from the info.
        if (wavButton != null) {
            if (wavInfo != null) {
                wavTitle = wavInfo.getWavTitle();
                setWavVisible(true);
                setWavButtonState(wavInfo.isWav());
            } else {
                setWavButtonVisibility(GONE);
            }
        }
    }

    public void setWavVisible(final boolean wavVisible) {
        if (wavButton != null) {
            setWavButtonVisibility(wavVisible ? VISIBLE : GONE);
        }
    }

    public boolean isWavEnabled() {
        return wavEnabled;
    }

    public void updateOpenMenuButtonVisibility(boolean isDrawerOpen, boolean hasActiveWav) {
        // Menu button shows only when neither the cancel nor the back button is visible; an active
        // WAV always hides it, and without one an open drawer hides it too. Example: back visible,
        // no WAV, drawer closed gives GONE.
        if(cancelProposalButton.getVisibility() != View.VISIBLE && closeAddressSuggestionsButton.getVisibility() != View.VISIBLE) {
            openMenuButton.setVisibility(View.VISIBLE);
        }
        else {
            openMenuButton.setVisibility(View.GONE);
        }
        if(hasActiveWav) {
            openMenuButton.setVisibility(View.GONE);
        }
        else {
            if(isDrawerOpen) {
                openMenuButton.setVisibility(View.GONE);
            }
        }
    }

    public void updateWavInfo(final boolean pendingRemoteDeparture, final WavInfo wavInfo) {
        // setWavVisible runs last, so final visibility follows pendingRemoteDeparture alone; a
        // null WavInfo leaves the previous icon and title in place even if the button is then
        // shown.
        setWavInfo(wavInfo);
        setWavVisible(pendingRemoteDeparture);
    }

}
