/*
 * Shows the ride overlay once a proposal is accepted: a top status view, plus a bottom sheet
 * holding vehicle details, driver info, ride action buttons and an optional QR scan or manual
 * entry panel. Callers push data through setters. Each setter writes to both vehicle scenes or to
 * whichever driver info view is current. The sheet's peek height is recomputed by measuring the
 * visible pieces whenever their content or visibility changes. The sheet callback keeps the arrow,
 * an external listener and the scan panel in step with the sheet state. Showing and hiding the
 * scan panel run as chained transitions and animations that swap the vehicle scene and post a flag
 * event, true when scanning starts and false when it ends.
 */
package via.rider.components.map;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.value.LottieValueCallback;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import pickup.carts.R;
import via.rider.AppConstants;
import via.rider.ViaRiderApplication;
import via.rider.components.CallDriverView;
import via.rider.components.CornerOutlineProvider;
import via.rider.components.CustomButton;
import via.rider.components.DriverInfoView;
import via.rider.components.QrEnterManuallyView;
import via.rider.components.QrScanView;
import via.rider.components.UserLockBottomSheetBehavior;
import via.rider.components.vaninfo.VanInfoScene;
import via.rider.eventbus.event.FlagStateEvent;
import via.rider.frontend.intermodal.InterModalData;
import via.rider.frontend.assignment.RideSupplier;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.KeyboardUtils;
import via.rider.listeners.BottomSheetCallback;
import via.rider.callbacks.SimpleCallback;
import via.rider.environment.AppConfigHolder;

public class AcceptedProposalView extends BaseMapOverlayView {
    private static final ViaLogger LOGGER = ViaLogger.getLogger(AcceptedProposalView.class);
    /**
     * Set once the pickup animation or no-show state has been applied for an assigned driver, so
     * repeated assigned updates don't replay it. Cleared when the driver is reported unassigned.
     */
    private boolean driverShown = false;
    private RideSupplier rideSupplier;
    private UserLockBottomSheetBehavior bottomSheetBehavior;
    /**
     * Read by the runnable posted in setUpBottomSheet at the moment it runs, so a value set
     * through setInitialBottomSheetState before that runnable executes is the one applied.
     */
    private int initialBottomSheetState = BottomSheetBehavior.STATE_EXPANDED;
    /**
     * Two scenes built on the same driver scene layout. The primary scene is entered at inflation
     * and restored when scanning ends; the secondary one is shown while the scan panel is up.
     * Setters write to both, so switching scenes never shows stale data.
     */
    private VanInfoScene.DefaultVanInfoScene primaryVanInfo;
    private VanInfoScene.PopupVanInfoScene secondaryVanInfo;

    public AcceptedProposalView(Context context) {
        super(context);
    }

    public AcceptedProposalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AcceptedProposalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AcceptedProposalView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private FrameLayout driverSceneLayout;
    private AcceptedProposalTopView topView;
    private InterModalTopView interModalTopView;
    private LinearLayout bottomSheetContainer;
    private View bottomSheetStateButton;
    private AppCompatImageView bottomSheetArrow;
    private DriverInfoView verticalDriverInfoView;
    private DriverInfoView horizontalDriverInfoView;
    private View cancelRideContainer;
    private CustomButton cancelRideButton;
    private CustomButton boardRideButton;
    private ViewFlipper vanInfoFlipper;
    private View rideInfoContainer;
    private View driverStateContainer;
    private TextView driverStateTitle;
    private TextView driverStateSubTitle;
    private ImageView reassigningPinView;
    private FrameLayout scanLayout;
    private View horizontalDividerView;
    private LottieAnimationView reassigningAnimationView;
    private View boardingPassView;
    private View dividerView;
    private ViewFlipper qrFlipper;
    private QrScanView qrScanView;
    private QrEnterManuallyView qrEnterManuallyView;

    /**
     * Points at either the vertical or the horizontal driver info view, as chosen by
     * updateDriverInfoLayout. The driver name, image and call button setters all go through it, so
     * they must be called after the layout choice to reach the visible view.
     */
    private DriverInfoView driverInfoView;

    @Override
    protected void inflateLayout() {
        // Views are looked up only after the base class has inflated the layout.
        super.inflateLayout();

        driverSceneLayout = findViewById(R.id.flDriverSceneLayout);
        primaryVanInfo = new VanInfoScene.DefaultVanInfoScene(driverSceneLayout);
        secondaryVanInfo = new VanInfoScene.PopupVanInfoScene(driverSceneLayout);
        // Entering the primary scene first gives the later scene transitions a starting scene.
        primaryVanInfo.getScene().enter();

        topView = findViewById(R.id.topView);
        interModalTopView = findViewById(R.id.accepted_proposal_inter_modal_top_view);
        bottomSheetContainer = findViewById(R.id.llAcceptedProposalBottomSheet);
        bottomSheetStateButton = findViewById(R.id.flBottomSheetStateButton);
        bottomSheetArrow = findViewById(R.id.ivBottomSheetStateArrow);
        verticalDriverInfoView = findViewById(R.id.verticalDriverInfo);
        horizontalDriverInfoView = findViewById(R.id.horizontalDriverInfo);
        cancelRideContainer = findViewById(R.id.cancelRideBtnContainer);
        cancelRideButton = findViewById(R.id.btnCancelRide);
        boardRideButton = findViewById(R.id.btnBoardRide);
        vanInfoFlipper = findViewById(R.id.vfVanInfo);
        rideInfoContainer = findViewById(R.id.clRideInfoContainer);
        driverStateContainer = findViewById(R.id.rlDriverStateContainer);
        driverStateTitle = findViewById(R.id.tvDriverStateTitle);
        driverStateSubTitle = findViewById(R.id.tvDriverStateSubTitle);
        reassigningPinView = findViewById(R.id.ivReassigningAnimationPin);
        scanLayout = findViewById(R.id.flScanLayout);
        horizontalDividerView = findViewById(R.id.horizontalDivider);
        reassigningAnimationView = findViewById(R.id.reassigningAnimationView);
        boardingPassView = findViewById(R.id.ivBoardingPass);
        dividerView = findViewById(R.id.divider);
        qrFlipper = findViewById(R.id.vfQRScanOrEnterManually);
        qrScanView = findViewById(R.id.qrScanView);
        qrEnterManuallyView = findViewById(R.id.qrEnterManuallyView);

        // Vertical is the default until updateDriverInfoLayout picks the horizontal view.
        driverInfoView = verticalDriverInfoView;

        // Rounds only the top edge of the sheet and clips its children to that outline.
        bottomSheetContainer.setOutlineProvider(new CornerOutlineProvider(CornerOutlineProvider.OutlineEdge.TOP));
        bottomSheetContainer.setClipToOutline(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setLetterSpacing requires API 21
            cancelRideButton.setLetterSpacing(0.04f);
            boardRideButton.setLetterSpacing(0.04f);
        }
        // Starts on the ride info page with a transparent flipper background. The call does
        // nothing if that page is already displayed.
        showFlipperChildWithColor(vanInfoFlipper, rideInfoContainer, R.color.transparent);
        // Must run after all the lookups, since it measures the driver scene and the handle to set
        // the initial peek height.
        setUpBottomSheet();
    }

    /**
     * Restores the default driver and vehicle icons, stops the reassigning animation, and returns
     * the flipper and top view to their default pages.
     */
    public void resetState() {
        setDefaultDriverIcon();
        setVanIcons();
        resetRideInfoAnimation();
        topView.setState(AcceptedProposalTopView.TopViewState.DEFAULT);
    }

    public boolean isInterModalVisible() {
        return interModalTopView.getVisibility() == VISIBLE;
    }

    public void updateDriverInfoLayout(boolean isVisible) {
        // The horizontal layout is used whenever the scan layout or the boarding pass is visible.
        // An INVISIBLE scan layout counts as not visible here.
        if (isScanLayoutVisible() || boardingPassView.getVisibility() == VISIBLE) {
            // Scan layout or boarding pass shown: use the horizontal driver info
            verticalDriverInfoView.setVisibility(GONE);
            horizontalDriverInfoView.setVisibility(isVisible ? VISIBLE : GONE);
            // In this branch a hidden divider is INVISIBLE, so it keeps its space; the vertical
            // branch uses GONE instead.
            horizontalDividerView.setVisibility(isVisible ? VISIBLE : INVISIBLE);
            // Reconnects the plate number's end to the divider's start so the plate text stays
            // clear of the scan or boarding pass area.
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone((ConstraintLayout) findViewById(R.id.clDriverInfo));
            constraintSet.connect(primaryVanInfo.getPlateNumberView().getId(), ConstraintSet.END, dividerView.getId(), ConstraintSet.START, 0);
            constraintSet.applyTo((ConstraintLayout) findViewById(R.id.clDriverInfo));
            driverInfoView = horizontalDriverInfoView;
        } else {
            verticalDriverInfoView.setVisibility(isVisible ? VISIBLE : GONE);
            horizontalDriverInfoView.setVisibility(GONE);
            horizontalDividerView.setVisibility(GONE);
            driverInfoView = verticalDriverInfoView;
        }
    }

    @DrawableRes
    protected int getRideSupplierIcon(@NonNull final RideSupplier rideSupplier) {
        // Only SHARED_TAXI gets the taxi icon. Any other supplier, or a field not yet set, gets
        // the van icon.
        return (rideSupplier != null && rideSupplier.equals(RideSupplier.SHARED_TAXI))
                ? R.drawable.default_taxi_icon : R.drawable.default_van_icon;
    }

    public void setBoardingPassVisible(boolean visible) {
        // Divider visibility depends on this view, so it is recomputed right after.
        boardingPassView.setVisibility(visible ? VISIBLE : GONE);
        updateScanContainerVisibility();
    }

    private void loadImageInto(@Nullable final String imageUrl, ImageView imageView, @DrawableRes final int progressDrawableResourceId,
                               RequestListener<String, GlideDrawable> listener) {
        // Loading is skipped when the context is not an Activity or the activity is finishing; the
        // image view then keeps whatever it already shows. Glide is bound to the application
        // instance, so the request follows the application lifecycle rather than the activity's.
        if (getContext() instanceof Activity && !((Activity) getContext()).isFinishing()) {
            com.bumptech.glide.DrawableRequestBuilder builder = com.bumptech.glide.Glide.with(ViaRiderApplication.getInstance()).load(imageUrl);
            // Caches the transformed result. The same drawable serves as placeholder while loading
            // and as fallback on error, and dontAnimate drops the crossfade.
            builder.diskCacheStrategy(DiskCacheStrategy.RESULT);
            builder.placeholder(progressDrawableResourceId);
            builder.centerCrop();
            builder.dontAnimate();
            builder.listener(listener);
            builder.error(progressDrawableResourceId);
            builder.into(imageView);
        }
    }

    public void setOriginalPassengerCount(int originalPassengerCount) {
        topView.setOriginalPassengerCount(originalPassengerCount);
    }

    public void lockBottomSheet(boolean lock) {
        LOGGER.debug("WFR_BottomSheet: lock current bottom sheet state; lock = " + lock);
        // When locked, the tap handler on the handle also returns early. The handle's visibility
        // is only changed while the QR flipper is GONE; during scanning it stays as showScanView
        // left it.
        bottomSheetBehavior.setLocked(lock);
        if (qrFlipper.getVisibility() == GONE) {
            setBottomSheetStateButtonVisibility(lock ? GONE : View.VISIBLE);
        }
    }

    private BottomSheetCallback bottomSheetStateCallback;

    /**
     * Forwards state changes to the optional external callback; a null callback means nobody is
     * notified.
     */
    private void notifyBottomSheetStateChanged(int newState) {
        if (bottomSheetStateCallback != null) {
            bottomSheetStateCallback.onStateChanged2(bottomSheetContainer, newState);
        }
    }

    public void hideInterModalTopView() {
        interModalTopView.setVisibility(GONE);
    }

    public void setViaNumberText(@NonNull String viaNumber, @NonNull String maxPossibleViaNumber) {
        // Both scenes get the same text and description, so the plate looks the same whichever
        // scene is showing. The spoken description uses maxPossibleViaNumber, not the displayed
        // value.
        primaryVanInfo.getPlateNumberView().setText(viaNumber, TextView.BufferType.SPANNABLE);
        secondaryVanInfo.getPlateNumberView().setText(viaNumber, TextView.BufferType.SPANNABLE);
        primaryVanInfo.getPlateNumberView().setContentDescription(String.format(getResources().getString(R.string.talkback_wait_for_ride_via_number),
                maxPossibleViaNumber));
        secondaryVanInfo.getPlateNumberView().setContentDescription(String.format(getResources().getString(R.string.talkback_wait_for_ride_via_number),
                maxPossibleViaNumber));
        // The plate text can change the driver scene height, so the peek height is recomputed.
        updatePeekHeight();
    }

    public void setDriverImage(@NonNull String imageUrl, RequestListener<String, GlideDrawable> listener) {
        // Loads into the current driver info view, so call updateDriverInfoLayout first if the
        // layout is about to change.
        loadImageInto(imageUrl, this.driverInfoView.getDriverImageView(),
                R.drawable.default_driver_icon, listener);
    }

    public void setTopViewStatus(int passengerCount, int maxPassengerCount, Boolean shouldShowEdit) {
        topView.onPassengerCountChanged(passengerCount, maxPassengerCount, rideSupplier, shouldShowEdit);
    }

    public void setScanState(boolean showScanPopup, SimpleCallback callback, boolean isAcceptedProposal) {
        qrScanView.showResult(showScanPopup, callback, isAcceptedProposal);
    }

    public void setManualEntryState(boolean showScanPopup, Activity parentActivity, SimpleCallback callback, boolean isAcceptedProposal) {
        qrEnterManuallyView.showScanResult(showScanPopup, parentActivity, callback, isAcceptedProposal);
    }

    public void updateDriverCallState(boolean driverAssigned, boolean shouldAnimate) {
        // Nothing happens unless the top view is in its default or no-show state. There are three
        // cases: a newly assigned driver, an unassigned driver, and a driver already shown, which
        // only refreshes the top view's no-show state.
        if (topView.isDefaultOrNoShow()) {
            // driverShown prevents the pickup sequence from replaying when the same assignment is
            // reported again.
            if (driverAssigned && !driverShown) {
                driverShown = true;
                // When the overlay isn't visible the animation would not be seen, so the end state
                // is applied directly.
                if (getVisibility() == View.VISIBLE) {
                    animateDriverPickup(shouldAnimate, this.driverInfoView.getDriverImageView(), this.driverInfoView.getCallDriverView());
                } else {
                    setNoShowState(shouldAnimate);
                }
            } else if (!driverAssigned) {
                driverShown = false;
                topView.showDefaultState();

                // The call button becomes VISIBLE when animating and INVISIBLE otherwise.
                // INVISIBLE still holds its layout space.
                setCallDriverBtnVisibility(shouldAnimate ? VISIBLE : View.INVISIBLE);

                // The driver image gets the end margin only in the animated case; otherwise the
                // margin is cleared.
                if (shouldAnimate) {
                    setDriverImageMargin(driverInfoView.getDriverImageView());
                } else {
                    resetDriverImageMargin(driverInfoView.getDriverImageView());
                }
            } else {
                topView.animateNoShowState(shouldAnimate);
            }
        }
    }

    private void animateDriverPickup(boolean shouldAnimate, ImageView driverImageView, CallDriverView callDriverView) {
        // Builds two phases. First, a 300 ms set plays the top view's visibility and colour
        // animators together. Then a driver set fades the call button, slides the driver image and
        // moves the top view's call button.
        AnimatorSet defaultVisibilityAnimator = topView.createNoShowVisibilityAnimator(shouldAnimate);
        float originalImagePosition = driverImageView.getX();
        // The slide distance equals the accept_proposal_driver_image_margin dimension.
        // translationX runs from the image's current x to that x plus the margin.
        float finalImagePosition = originalImagePosition + getResources().getDimensionPixelSize(R.dimen.accept_proposal_driver_image_margin);
        ObjectAnimator driverAnimation =
                ObjectAnimator.ofFloat(driverImageView, "translationX", originalImagePosition, finalImagePosition);
        ValueAnimator callDriverAnimation = topView.getCallDriverTranslationAnimator();

        ValueAnimator backgroundColorAnimation = topView.getBackgroundColorAnimator();
        ValueAnimator descriptionColorAnimation = topView.getDescriptionColorAnimator();
        ValueAnimator dividerColorAnimation = topView.getDividerColorAnimator();

        AnimatorSet visibilityAnimatorSet = new AnimatorSet();
        visibilityAnimatorSet.playTogether(defaultVisibilityAnimator, backgroundColorAnimation,
                descriptionColorAnimation, dividerColorAnimation);
        visibilityAnimatorSet.setDuration(300);

        // Fade the call driver button while moving the driver image
        AnimatorSet driverAnimatorSet = new AnimatorSet();
        ObjectAnimator callDriverBtnFadeOut =
                ObjectAnimator.ofFloat(callDriverView, "alpha", AppConstants.defaultZoom.floatValue(), AppConstants.minZoom.floatValue());
        driverAnimatorSet.
                playTogether(callDriverBtnFadeOut, driverAnimation, callDriverAnimation);
        // With playSequentially, the driver set starts after the 300 ms visibility set ends. It
        // then waits its own 300 ms delay and runs for 300 ms, about 900 ms in all.
        driverAnimatorSet.setStartDelay(300);
        driverAnimatorSet.setDuration(300);

        // The driver animation only follows the visibility animation when shouldAnimate is set
        AnimatorSet animatorsForDefaultToCancel = new AnimatorSet();
        // Without shouldAnimate only the visibility set plays, and the driver image and call
        // button are not animated.
        if (shouldAnimate) {
            animatorsForDefaultToCancel.playSequentially(visibilityAnimatorSet, driverAnimatorSet);
        } else {
            animatorsForDefaultToCancel.play(visibilityAnimatorSet);
        }

        // End and cancel both restore the image's x and apply the no-show state, so an interrupted
        // animation still leaves the views in their final positions.
        animatorsForDefaultToCancel.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                driverImageView.setX(originalImagePosition);
                setNoShowState(shouldAnimate);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                driverImageView.setX(originalImagePosition);
                setNoShowState(shouldAnimate);
            }
        });

        animatorsForDefaultToCancel.start();
    }

    public void setVanImage(@NonNull String imageUrl, RequestListener<String, GlideDrawable> listener) {
        // Both scene photos load the same URL with the supplier icon as placeholder. The one
        // listener is attached to both requests and can be notified once per image.
        loadImageInto(imageUrl, primaryVanInfo.getPhotoView(),
                getRideSupplierIcon(rideSupplier), listener);
        loadImageInto(imageUrl, secondaryVanInfo.getPhotoView(),
                getRideSupplierIcon(rideSupplier), listener);
    }

    /**
     * Clears the end margin that setDriverImageMargin adds. The image's layout params must be
     * ConstraintLayout params or the cast fails.
     */
    private void resetDriverImageMargin(ImageView driverImageView) {
        ConstraintLayout.LayoutParams constraintLayoutParams =
                (ConstraintLayout.LayoutParams) driverImageView.getLayoutParams();
        constraintLayoutParams.setMarginEnd(0);
        driverImageView.setLayoutParams(constraintLayoutParams);
    }

    @SuppressLint("RestrictedApi")
    public void showDriverState(String title, String subTitle) {
        // Switches to the driver state page with a white background. If that page is already
        // displayed, both the flip and the colour change are skipped.
        showFlipperChildWithColor(vanInfoFlipper, driverStateContainer, R.color.white);
        reassigningPinView.setImageResource(AppConfigHolder.SetPickupDropoffConfig.getReassigningIconRes());
        // Tints every layer under the "Clue Radar" key path of the Lottie animation with
        // colorPrimary before playing it.
        reassigningAnimationView.addValueCallback(new com.airbnb.lottie.model.KeyPath("Clue Radar", "**"), LottieProperty.COLOR_FILTER,
                new LottieValueCallback<>(new PorterDuffColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary),
                        PorterDuff.Mode.SRC_ATOP)));
        reassigningAnimationView.playAnimation();
        driverStateTitle.setText(title);
        driverStateSubTitle.setText(subTitle);
    }

    private void setDriverImageMargin(ImageView driverImageView) {
        ConstraintLayout.LayoutParams constraintLayoutParams =
                (ConstraintLayout.LayoutParams) driverImageView.getLayoutParams();
        constraintLayoutParams.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.accept_proposal_driver_image_margin));
        driverImageView.setLayoutParams(constraintLayoutParams);
    }

    private void showFlipperChild(ViewFlipper flipper, View viewToShow) {
        // -1 tells showFlipperChildWithColor to leave the background unchanged.
        showFlipperChildWithColor(flipper, viewToShow, -1);
    }

    private void showFlipperChildWithColor(ViewFlipper flipper, View viewToShow, int color) {
        int currentChild = flipper.getDisplayedChild();
        // indexOfChild returns -1 when the view isn't a child; that case is ignored, as is a
        // request for the page already shown. The background colour changes only when a flip
        // actually happens. Example: with child 0 shown, target 1 and colour white, the background
        // turns white and the flipper shows child 1; a target of 0 does nothing.
        int desiredChild = flipper.indexOfChild(viewToShow);
        LOGGER.debug("ProposalFlipper: current = " + currentChild + "; target = " + desiredChild);
        if (desiredChild != currentChild && desiredChild >= 0) {
            if (color != -1) {
                flipper.setBackgroundColor(ContextCompat.getColor(getContext(), color));
            }
            flipper.setDisplayedChild(desiredChild);
        }
    }

    private void setBottomSheetArrowState(int newState) {
        // Each handled state sets exactly one of collapsed, dragging or expanded on the arrow's
        // image state and updates the spoken hint to match. Settling and hidden states leave the
        // arrow as it was.
        switch (newState) {
            case BottomSheetBehavior.STATE_DRAGGING:
                bottomSheetArrow.setImageState(new int[]{-R.attr.state_collapsed, R.attr.state_dragging,
                        -R.attr.state_expanded}, true);

                bottomSheetArrow.setContentDescription(getContext().getString(R.string.talkback_drag_ride_actions));
                break;

            case BottomSheetBehavior.STATE_EXPANDED:
                bottomSheetArrow.setImageState(new int[]{-R.attr.state_collapsed, -R.attr.state_dragging,
                        R.attr.state_expanded}, true);

                bottomSheetArrow.setContentDescription(getContext().getString(R.string.talkback_collapse_ride_actions));
                break;

            case BottomSheetBehavior.STATE_COLLAPSED:
                bottomSheetArrow.setImageState(new int[]{R.attr.state_collapsed, -R.attr.state_dragging,
                        -R.attr.state_expanded}, true);

                bottomSheetArrow.setContentDescription(getContext().getString(R.string.talkback_expand_ride_actions));
                break;
        }
    }

    private void setUpBottomSheet() {
        // The cast requires the layout to attach a UserLockBottomSheetBehavior to the container;
        // otherwise a ClassCastException is thrown.
        bottomSheetBehavior = (UserLockBottomSheetBehavior) BottomSheetBehavior.from(bottomSheetContainer);
        updatePeekHeight();
        // setBottomSheetCallback holds a single callback. waitForBottomSheetState replaces it for
        // a while and then restores this one.
        bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);

        // Posted so the initial state and the unlock are applied after the current layout pass,
        // using the field's value at that time.
        bottomSheetContainer.post(() -> setBottomSheetStateLocked(initialBottomSheetState, false));

        bottomSheetStateButton.setOnClickListener(view -> {
            // A locked sheet ignores taps on the handle. Dragging and settling states also do
            // nothing, since only collapsed and expanded toggle.
            if (bottomSheetBehavior.isLocked()) {
                return;
            }
            if (getBottomSheetState() == BottomSheetBehavior.STATE_COLLAPSED) {
                setBottomSheetState(BottomSheetBehavior.STATE_EXPANDED);
            } else if (getBottomSheetState() == BottomSheetBehavior.STATE_EXPANDED) {
                setBottomSheetState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });
    }

    private void setBottomSheetStateButtonVisibility(int visible) {
        // Any requested visibility is overridden to GONE when neither action button has text and
        // the horizontal driver info is gone, because the sheet then has nothing to reveal.
        if (hasNoActionText() && horizontalDriverInfoView.getVisibility() == GONE) {
            // Hide the handle when no action is shown
            visible = GONE;
        }
        bottomSheetStateButton.setVisibility(visible);
    }

    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View view, int newState) {
            LOGGER.debug("WFR_BottomSheet: new state = " + newState);

            // The arrow updates first, then the external listener is told. A collapse also hides
            // the scan panel, which runs hideScanView's animation even when the panel was not
            // showing.
            setBottomSheetArrowState(newState);
            notifyBottomSheetStateChanged(newState);
            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                setShowScanPopup(false);
            }
        }

        @Override
        public void onSlide(@NonNull View view, float v) {
            LOGGER.debug("WFR_BottomSheet: slideOffset = " + v);
        }
    };

    private void setNoShowState(boolean isTopViewAnimated) {
        // Final state after pickup: the top view shows no-show, the call button is INVISIBLE, and
        // the driver image's translation and margin return to zero so a later animation starts
        // from the base position.
        topView.setNoShowState(isTopViewAnimated);
        setCallDriverBtnVisibility(View.INVISIBLE);
        this.driverInfoView.getDriverImageView().setTranslationX(0);

        resetDriverImageMargin(this.driverInfoView.getDriverImageView());
    }

    private void showScanView() {
        // Posts a true flag as scanning starts; hideScanView posts the matching false when it
        // finishes.
        ViaRiderApplication.getInstance().getEventBus().post(new FlagStateEvent(true));
        AutoTransition autoTransition = new AutoTransition();
        // Scan panel setup waits for the change to the secondary scene to finish.
        autoTransition.addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                super.onTransitionEnd(transition);
                setBottomSheetStateButtonVisibility(View.GONE);
                qrFlipper.setVisibility(VISIBLE);
                showFlipperChild(qrFlipper, qrScanView);
                qrScanView.setVisibility(VISIBLE);
                // The camera stays off during the slide-in. updateState(false) at the end of the
                // animation unpauses the scan view.
                qrScanView.setCameraEnabled(false);
                // The peek height is recomputed once the flipper is visible, and again after the
                // slide-in when the final sizes are known.
                updatePeekHeight();
                qrScanView.animate().translationY(0)
                        .alpha(1f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        qrScanView.updateState(false);
                        updatePeekHeight();
                    }
                });
            }
        });

        TransitionSet transitionSet = autoTransition;
        TransitionManager.go(secondaryVanInfo.getScene(), transitionSet);
    }

    private void hideScanView() {
        int height = qrScanView.getHeight();
        // Slides the panel down by its height minus the bottom view height. Example: a 600 px
        // panel and a 250 px bottom view give a 350 px slide while the panel fades to zero alpha.
        int yTranslate = height - getBottomViewHeight();
        updatePeekHeight();
        qrScanView.setCameraEnabled(false);
        qrScanView.animate()
                .translationY(yTranslate)
                .alpha(0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Only after the slide-out are the panel and flipper hidden and the handle
                        // restored, still subject to setBottomSheetStateButtonVisibility's
                        // override. Then the primary scene is brought back and the false flag is
                        // posted.
                        qrFlipper.setVisibility(GONE);
                        qrScanView.setVisibility(GONE);
                        setBottomSheetStateButtonVisibility(VISIBLE);

                        VanInfoTransition transition = new VanInfoTransition();
                        TransitionManager.go(primaryVanInfo.getScene(), transition);
                        updatePeekHeight();
                        ViaRiderApplication.getInstance().getEventBus().post(new FlagStateEvent(false));
                    }
                });
    }

    private void updateScanContainerVisibility() {
        // The divider shows when either the boarding pass or the scan layout is VISIBLE; INVISIBLE
        // counts as hidden.
        boolean isBoardingPassVisible = boardingPassView.getVisibility() == VISIBLE;
        boolean isScanVisible = scanLayout.getVisibility() == VISIBLE;

        dividerView.setVisibility(isBoardingPassVisible || isScanVisible ? VISIBLE : GONE);
    }

    private void updatePeekHeightByFraction(float fraction) {
        // Peek height is the driver scene, plus the handle if visible, plus the QR flipper height
        // scaled by fraction if the flipper is visible. Example: 220 + 48 + 500 × 1.0 = 768 px; a
        // hidden flipper adds 0.
        int qrHeight = qrFlipper.getVisibility() == VISIBLE ? (int) (measureViewHeight(qrFlipper) * fraction) : 0;
        int bottomSheetStateHeight = bottomSheetStateButton.getVisibility() == VISIBLE ? measureViewHeight(bottomSheetStateButton) : 0;
        int driverSceneHeight = measureViewHeight(driverSceneLayout);
        bottomSheetBehavior.setPeekHeight(driverSceneHeight + bottomSheetStateHeight + qrHeight);
    }

    private void updatePeekHeight() {
        // Every caller in this class uses the full flipper height.
        updatePeekHeightByFraction(1.0f);
    }

    public void setScanLayoutVisible(boolean isVisible) {
        // The hidden state is INVISIBLE, so the scan layout keeps its space while
        // isScanLayoutVisible and the divider treat it as hidden.
        scanLayout.setVisibility(isVisible ? VISIBLE : View.INVISIBLE);
        updateScanContainerVisibility();
    }

    public CustomButton getBoardRideButton() {
        return boardRideButton;
    }

    public int getBottomViewHeight() {
        // The horizontal driver info counts, with its padding, only when it is visible and the van
        // flipper is not on its second page.
        int horizontalInfoViewHeight = horizontalDriverInfoView.getVisibility() == VISIBLE && !isVanInfoSecondPageShown() ? measureViewHeight(horizontalDriverInfoView)
                + getResources().getDimensionPixelSize(R.dimen.proposal_driver_info_padding) : 0;
        int cancelContainerHeight = cancelRideContainer.getVisibility() == VISIBLE ? measureViewHeight(cancelRideContainer) : 0;
        int bottomSheetHandleHeight = bottomSheetStateButton.getVisibility() == VISIBLE ? measureViewHeight(bottomSheetStateButton) : 0;

        // The driver scene and handle always count; the cancel container and horizontal info are
        // added only when the sheet is expanded. Example: scene 220, handle 48, cancel 96 and info
        // 120 give 484 when expanded and 268 otherwise.
        return measureViewHeight(driverSceneLayout) + bottomSheetHandleHeight
                + (getBottomSheetState() == BottomSheetBehavior.STATE_EXPANDED ?
                (cancelContainerHeight + horizontalInfoViewHeight) : 0);
    }

    public CustomButton getCancelRideButton() {
        return cancelRideButton;
    }

    public int getTopViewHeight() {
        int topViewHeight = measureViewHeight(topView);
        // The inter-modal header's height is added only while it is VISIBLE.
        return isInterModalVisible() ? topViewHeight + measureViewHeight(interModalTopView) : topViewHeight;
    }

    public boolean isScanLayoutVisible() {
        return scanLayout.getVisibility() == VISIBLE;
    }

    public boolean isQrFlipperVisible() {
        return qrFlipper != null && qrFlipper.getVisibility() == VISIBLE;
    }

    public boolean isVanInfoSecondPageShown() {
        // Relies on the child order set by resetVanFlipper: index 0 is ride info and index 1 is
        // the driver state page.
        return vanInfoFlipper.getDisplayedChild() == 1;
    }

    public void startTopAnimation() {
        topView.disableEditing();
    }

    public void stopTopAnimation() {
        topView.restoreOriginalPassengers();
    }

    public void resetVanFlipper() {
        // Rebuilds the flipper with exactly two children in a fixed order and shows the first
        // without animation; any other children are dropped.
        vanInfoFlipper.stopFlipping();
        vanInfoFlipper.removeAllViews();
        vanInfoFlipper.addView(rideInfoContainer);
        vanInfoFlipper.addView(driverStateContainer);
        vanInfoFlipper.setAnimateFirstView(false);
        vanInfoFlipper.setDisplayedChild(0);
    }

    public void setDefaultDriverIcon() {
        // Acts on the current driver info view only; the other layout keeps its image.
        driverInfoView.getDriverImageView().setImageResource(R.drawable.default_driver_icon);
    }

    public void setVanIcons() {
        // Both scene photos use the supplier icon, so call this after setRideSupplier to get the
        // taxi icon.
        primaryVanInfo.getPhotoView().setImageResource(getRideSupplierIcon(rideSupplier));
        secondaryVanInfo.getPhotoView().setImageResource(getRideSupplierIcon(rideSupplier));
    }

    public void pauseTopView() {
        // The null check covers calls that arrive before inflation; a hidden top view is left
        // alone.
        if (topView != null && topView.getVisibility() == VISIBLE) {
            topView.showPassengersAnimation();
        }
    }

    public void resumeTopView() {
        if (topView != null && topView.getVisibility() == VISIBLE) {
            topView.hidePassengersAnimation();
        }
    }

    public void setBoardButtonTextOrHide(String buttonText) {
        // Empty or null text hides the board button and the divider. Non-empty text shows the
        // button and recolours the cancel button. The cancel container and handle visibility are
        // recomputed afterwards.
        if (TextUtils.isEmpty(buttonText)) {
            boardRideButton.setVisibility(GONE);
            findViewById(R.id.divider).setVisibility(GONE);
        } else {
            boardRideButton.setText(buttonText);
            boardRideButton.setVisibility(VISIBLE);
            cancelRideButton.setTextColor(ResourcesCompat.getColor(getResources(), R.color.proposal_distance_color, null));
            findViewById(R.id.divider).setVisibility(VISIBLE);
        }
        refreshCancelContainerVisibility();
    }

    public void setBoardingPassClickListener(@Nullable OnClickListener clickListener) {
        boardingPassView.setOnClickListener(clickListener);
    }

    public void setBottomSheetState(int state) {
        LOGGER.debug("WFR_BottomSheet: set bottom sheet state = " + state);
        bottomSheetBehavior.setState(state);
        setBottomSheetArrowState(state);
    }

    public void setBottomSheetStateCallback(@Nullable BottomSheetCallback callback) {
        bottomSheetStateCallback = callback;
    }

    public void setCallDriverBtnVisibility(int visibility) {
        // The content description depends on the supplier. Alpha is reset to the defaultZoom value
        // because the pickup animation fades the button down to the minZoom value.
        this.driverInfoView.getCallDriverView().setContentDescription(getContext().getString(
                (rideSupplier == RideSupplier.SHARED_TAXI ? R.string.talkback_wait_for_ride_ask_to_call : R.string.talkback_wait_for_ride_call)));
        this.driverInfoView.getCallDriverView().setAlpha(AppConstants.defaultZoom);
        this.driverInfoView.getCallDriverView().setVisibility(visibility);
    }

    public void setCallDriverClickListener(@Nullable OnClickListener clickListener) {
        // The same listener goes to the driver info call button and to the top view's call button.
        // It reaches only the driver info view that is current at call time.
        this.driverInfoView.getCallDriverView().setOnClickListener(clickListener);
        topView.setCallDriverClickListener(clickListener);
    }

    public void setTopViewState(int passengerCount) {
        topView.setOriginalPassengerCount(passengerCount);
    }

    public void setCanUpdatePassengersIcon(boolean canUpdate) {
        topView.setCanUpdatePassengersIcon(canUpdate);
    }

    public void setCancelButtonText(String text) {
        // Empty text keeps the previous label, but the container visibility is still recomputed.
        if (!TextUtils.isEmpty(text)) {
            cancelRideButton.setText(text);
        }
        refreshCancelContainerVisibility();
    }

    private void refreshCancelContainerVisibility() {
        // The cancel container shows whenever either button has text and is not GONE. When nothing
        // is left and the horizontal info is gone, the handle is hidden too.
        boolean hasNoActionText = hasNoActionText();
        cancelRideContainer.setVisibility(hasNoActionText ? GONE : VISIBLE);
        if (hasNoActionText && horizontalDriverInfoView.getVisibility() == GONE) {
            // No action is available. We can hide handle
            setBottomSheetStateButtonVisibility(GONE);
        }
    }

    private boolean hasNoActionText() {
        // True only when both buttons are empty or GONE. A button that has text but is INVISIBLE
        // still counts as an action.
        return (TextUtils.isEmpty(cancelRideButton.getText()) || cancelRideButton.getVisibility() == GONE)
                && (TextUtils.isEmpty(boardRideButton.getText()) || boardRideButton.getVisibility() == GONE);
    }

    public void setDriverName(String driverName) {
        // An empty name hides the name view but leaves any earlier image description in place.
        if (!TextUtils.isEmpty(driverName)) {
            this.driverInfoView.getDriverNameTextView().setVisibility(VISIBLE);
            this.driverInfoView.getDriverNameTextView().setText(driverName);
            this.driverInfoView.getDriverImageView().setContentDescription(String.format(getResources().getString(R.string.talkback_wait_for_ride_driver_name), (driverName)));
        } else {
            this.driverInfoView.getDriverNameTextView().setVisibility(GONE);
        }
    }

    public void setEnterQRCodeManuallyClickListener(OnClickListener clickListener) {
        qrScanView.setEnterQRCodeManuallyClickListener(clickListener);
    }

    public void setInitialBottomSheetState(int state) {
        LOGGER.debug("WFR_BottomSheet: setInitialBottomSheetState; state = " + state);
        this.initialBottomSheetState = state;
    }

    public void setInterModalData(@Nullable InterModalData interModalData) {
        interModalTopView.setInterModalData(interModalData);
    }

    public void setManualQrResultListener(QrScanView.ScanResultListener listener) {
        qrEnterManuallyView.setQrScanResultListener(listener);
    }

    public void setPickupAddress(@NonNull String officialAddress) {
        topView.setPickupAddress(officialAddress);
    }

    public void setQRScanContactSupportClickListener(View.OnClickListener clickListener) {
        qrScanView.setQRScanContactSupportClickListener(clickListener);
    }

    public void setRideSupplier(@NonNull RideSupplier rideSupplier) {
        // Stored for the icon choice and the call button description. Icons already shown change
        // only on the next setVanIcons or setVanImage call.
        this.rideSupplier = rideSupplier;
    }

    public void setScanClickListener(@Nullable OnClickListener clickListener) {
        scanLayout.setOnClickListener(clickListener);
    }

    public void setScanCloseClickListener(View.OnClickListener onClickListener) {
        qrScanView.setOnCloseClickListener(onClickListener);
    }

    public void setScanResultListener(QrScanView.ScanResultListener scanResultListener) {
        qrScanView.setQrScanResultListener(scanResultListener);
    }

    public void setScanTryAgainClickListener(View.OnClickListener onClickListener) {
        qrScanView.setOnTryAgainClickListener(onClickListener);

    }

    public void setScanViewTitle(String scanViewTitle) {
        qrScanView.setTitle(scanViewTitle);
    }

    public void setShowScanPopup(boolean shouldShow) {
        if (shouldShow) {
            showScanView();
        } else {
            hideScanView();
        }
    }

    public void setTitle(String title) {
        topView.setTitle(title);
    }

    public void setVanIconContentDescription(String description) {
        primaryVanInfo.getPhotoView().setContentDescription(description);
        secondaryVanInfo.getPhotoView().setContentDescription(description);
    }

    public void setVanIdentifier(@Nullable String vanIdentifier) {
        primaryVanInfo.getIdentifierView().setText(vanIdentifier);
        secondaryVanInfo.getIdentifierView().setText(vanIdentifier);
    }

    public void setVanIdentifierVisibility(int visibility) {
        primaryVanInfo.getIdentifierView().setVisibility(visibility);
        secondaryVanInfo.getIdentifierView().setVisibility(visibility);
    }

    public void setViaCleText(@Nullable String viaCle) {
        primaryVanInfo.getViaCleView().setText(viaCle);
        secondaryVanInfo.getViaCleView().setText(viaCle);
    }

    public void setViaCleVisibility(int visibility) {
        primaryVanInfo.getViaCleView().setVisibility(visibility);
        secondaryVanInfo.getViaCleView().setVisibility(visibility);
    }

    public void setScanPaused(boolean isPaused) {
        qrScanView.updateState(isPaused);
    }

    public void resetRideInfoAnimation() {
        // Cancels the reassigning animation only while it runs, then returns to ride info with a
        // white background.
        if (reassigningAnimationView.isAnimating()) {
            reassigningAnimationView.cancelAnimation();
        }
        showFlipperChildWithColor(vanInfoFlipper, rideInfoContainer, R.color.white);
    }

    public boolean isCallOptionAvailable() {
        // Either the driver info call button or the top view's call button counts as a call
        // option.
        return this.driverInfoView.getCallDriverView().getVisibility() == VISIBLE || topView.isCallDriverVisible();
    }

    public boolean isTopViewState(AcceptedProposalTopView.TopViewState state) {
        return topView.isState(state);
    }

    public void showManualEntry(Integer qrVerificationCode) {
        // The camera is turned off, and the manual entry view is sized to the scan view's measured
        // height so flipping between them keeps the panel height steady.
        qrScanView.setCameraEnabled(false);
        int qrScanViewHeight = measureViewHeight(qrScanView);
        ViewGroup.LayoutParams params = qrEnterManuallyView.getLayoutParams();
        params.height = qrScanViewHeight;
        qrEnterManuallyView.setLayoutParams(params);
        qrEnterManuallyView.setQRVerificationCode(qrVerificationCode);
        showFlipperChild(qrFlipper, qrEnterManuallyView);
        qrEnterManuallyView.resetState();
        // Back hides the keyboard and returns to the scan page; the camera is not re-enabled here.
        qrEnterManuallyView.setOnBackClickListener(v -> {
            KeyboardUtils.hideKeyboard(getContext(), v);
            showFlipperChild(qrFlipper, qrScanView);
        });
    }

    public void showInterModalTitle(@NonNull String destinationName) {
        interModalTopView.setVisibility(VISIBLE);
        TextView interModalTitle = interModalTopView.findViewById(R.id.tvInterModalTopTitle);
        // Fills the your_trip_to string with the destination name.
        interModalTitle.setText(getContext().getString(R.string.your_trip_to, destinationName));
    }

    private int getBottomSheetState() {
        return bottomSheetBehavior.getState();
    }

    private int measureViewHeight(View view) {
        // Measures against the display rather than the parent: width exactly the screen width
        // minus twice margin_left_ab_style, height at most the screen height. Example: a 1080 ×
        // 1920 screen with a 16 px margin gives a 1048 px exact width and up to 1920 px of height.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Also schedules a fresh layout and redraw alongside the immediate measure.
        view.requestLayout();
        view.invalidate();
        int paddingPixelSize = getResources().getDimensionPixelOffset(R.dimen.margin_left_ab_style) * 2;
        int widthSpecHope = View.MeasureSpec.makeMeasureSpec(size.x - paddingPixelSize, View.MeasureSpec.EXACTLY);
        int heightSpecHope = View.MeasureSpec.makeMeasureSpec(size.y, View.MeasureSpec.AT_MOST);
        view.measure(widthSpecHope, heightSpecHope);
        return view.getMeasuredHeight();
    }

    public void setBottomSheetStateLocked(int state, boolean lock) {
        LOGGER.debug("WFR_BottomSheet: lock new bottom sheet; state = " + state + " lock = " + lock);
        // Applies the state through setBottomSheetState, which also updates the arrow, then
        // applies the lock and the handle visibility.
        setBottomSheetState(state);
        lockBottomSheet(lock);
    }

    public void waitForBottomSheetState(int state, @NonNull BottomSheetCallback callback) {
        // If the sheet is already in the target state, the callback fires at once with the
        // container. Otherwise a wrapper forwards every event to both the caller and the default
        // callback, and puts the default back on the first arrival at the target state.
        if (bottomSheetBehavior.getState() != state) {
            bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                    callback.onSlide2(bottomSheet, slideOffset);
                    bottomSheetCallback.onSlide(bottomSheet, slideOffset);
                }

                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    // For the matching state the caller's callback runs before the default one,
                    // and the default still sees every state change.
                    if (state == newState) {
                        callback.onStateChanged2(bottomSheet, newState);
                        bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);
                    }
                    bottomSheetCallback.onStateChanged(bottomSheet, newState);
                }
            });
            setBottomSheetState(state);
        } else {
            callback.onStateChanged2(bottomSheetContainer, state);
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.accepted_proposal_layout;
    }
}
