/*
 * Shows a boarding pass over the current screen. It holds the pickup code, instructions and time,
 * plus the van's model, plate, second description and photo, inside a panel that slides open when
 * the dialog appears and slides shut before it is dismissed. bindData stores the pass and van and
 * writes them into any views already found. onCreate finds the views and calls bindData again with
 * the stored values, so data given before show is applied once the layout exists. onCreate also
 * measures the driver-info block and cancel button, and onShow subtracts those heights to get the
 * panel's target height.
 */
package via.rider.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableTypeRequest;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mparticle.MParticle;

import java.util.HashMap;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.components.AutofitTextView;
import via.rider.components.CircleImageView;
import via.rider.components.CustomTextView;
import via.rider.components.SizeAdjustingTextView;
import via.rider.frontend.assignment.BoardingPass;
import via.rider.frontend.van.Van;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.dialog.BaseDialog;
import via.rider.infra.logging.ViaLogger;

public class BoardingPassDialog extends BaseDialog implements View.OnClickListener, DialogInterface.OnShowListener {

    private static final ViaLogger logger = ViaLogger.getLogger(BoardingPassDialog.class);

    private View expandableView;
    private View separator;
    private View closeButton;

    private AutofitTextView vanIdText;
    private CircleImageView vanPhoto;
    private SizeAdjustingTextView plateNumberText;
    private CustomTextView viaCleText;
    private SizeAdjustingTextView vanIdentifierText;
    private SizeAdjustingTextView pickupIdText;
    private AutofitTextView instructionsText;
    private AutofitTextView timeText;
    private ValueAnimator animator;
    /**
     * Panel height reached by the opening animation; computed in onShow and reused as the start
     * height of the closing animation.
     */
    private int expandedHeight;

    /**
     * Starts false and changes only through showAutoPopup.
     */
    private boolean autoPopup = false;
    private View driverInfo;
    private View cancelButton;
    /**
     * Kept by bindData so that onCreate can rebind them and logImpression can report their ids.
     */
    private BoardingPass boardingPass;
    private Van van;

    public BoardingPassDialog(@NonNull Activity activity) {
        super(activity, R.style.BoardingPassDialogTheme);
    }

    /**
     * The null checks on the view fields make these setters do nothing when bindData runs before
     * onCreate has found the views; the stored values are bound again there.
     */
    private void setVanId(@NonNull String vanId) {
        logger.debug("BoardingPass: set van id = " + vanId);
        if (vanIdText != null) {
            vanIdText.setText(vanId);
        }
    }

    /**
     * Null or empty text hides the view with GONE so it takes no space, instead of leaving a blank
     * line.
     */
    private void setVanIdentifier(@Nullable String vanName) {
        if (vanIdentifierText != null) {
            if (!TextUtils.isEmpty(vanName)) {
                vanIdentifierText.setText(vanName);
                vanIdentifierText.setVisibility(View.VISIBLE);
            } else {
                vanIdentifierText.setVisibility(View.GONE);
            }
        }
    }

    private void setPlateNumber(@Nullable String plateNumber) {
        if (plateNumberText != null) {
            if (!TextUtils.isEmpty(plateNumber)) {
                plateNumberText.setText(plateNumber);
                plateNumberText.setVisibility(View.VISIBLE);
            } else {
                plateNumberText.setVisibility(View.GONE);
            }
        }
    }

    private void setViaCle(@Nullable String viaCle) {
        if (viaCleText != null) {
            if (!TextUtils.isEmpty(viaCle)) {
                viaCleText.setText(viaCle);
                viaCleText.setVisibility(View.VISIBLE);
            } else {
                viaCleText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rlBoardingCloseBtn) {
            logger.debug("BoardingPass: click on 'close'");
            dismissAnimated();
        }
    }

    @Override
    protected boolean setDefaultDialogMargins() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_boarding_pass);
        expandableView = findViewById(R.id.llBoardingPassExpandableView);
        closeButton = findViewById(R.id.rlBoardingCloseBtn);
        closeButton.setOnClickListener(this);
        separator = findViewById(R.id.separator);

        vanIdText = findViewById(R.id.tvBoardingPassVanId);
        pickupIdText = findViewById(R.id.tvBoardingPassPickupId);
        vanPhoto = findViewById(R.id.ivBoardingPassVanPhoto);
        plateNumberText = findViewById(R.id.tvBoardingPassVanPlateNumber);
        viaCleText = findViewById(R.id.tvBoardingPassViaCle);
        vanIdentifierText = findViewById(R.id.tvBoardingPassVanIdentifier);
        instructionsText = findViewById(R.id.tvInstructions);
        timeText = findViewById(R.id.tvTime);

        // Set the initial and minimum text sizes from the dimension resources
        plateNumberText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getContext().getResources().getDimensionPixelSize(R.dimen.medium_small_text_size));
        plateNumberText.setMinTextSize(
                getContext().getResources().getDimensionPixelSize(R.dimen.medium_small_text_size));

        vanIdentifierText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getContext().getResources().getDimensionPixelSize(R.dimen.extra_small_text_size));
        vanIdentifierText.setMinTextSize(
                getContext().getResources().getDimensionPixelSize(R.dimen.extra_small_text_size));

        // Applies any pass and van handed to bindData before the views existed.
        bindData(boardingPass, van);
        // Dropping the dim and the window background leaves the rest of the screen visible around
        // the pass.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        driverInfo = findViewById(R.id.llDriverInfoContainer);
        cancelButton = findViewById(R.id.btnCancelRide);

        // Measuring here, before the dialog is shown, gives onShow the natural heights of these
        // two views to subtract.
        driverInfo.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        cancelButton.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        setOnShowListener(this);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Example: a 1600 px decor view, 400 px of driver info and a 160 px cancel button give
        // 1600 - 400 - 160 = 1040 px.
        expandedHeight = getWindow().getDecorView().getHeight() - driverInfo.getMeasuredHeight() - cancelButton.getMeasuredHeight();
        // The panel becomes visible only when the animation starts at height 0, so it grows from
        // nothing up to expandedHeight.
        animateHeight(expandableView, 0, expandedHeight, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                expandableView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * No request is made for a null or empty URL or before the photo view exists; any previous
     * image stays.
     */
    private void loadVanPhoto(@Nullable String photoUrl) {
        if (!TextUtils.isEmpty(photoUrl) && vanPhoto != null) {
            DrawableTypeRequest<String> imageRequestBuilder =
                    Glide.with(ViaRiderApplication.getInstance())
                            .load(photoUrl);
            // RESULT caches the transformed, center-cropped image on disk, and dontAnimate shows
            // it without a fade.
            imageRequestBuilder.diskCacheStrategy(DiskCacheStrategy.RESULT);
            imageRequestBuilder.centerCrop();
            imageRequestBuilder.dontAnimate();
            imageRequestBuilder.into(vanPhoto);
        }
    }

    private void setInstructions(@NonNull String instructions) {
        logger.debug("BoardingPass: set instructions = " + instructions);
        if (instructionsText != null) {
            instructionsText.setText(instructions);
        }
    }

    private void setPickupId(@NonNull String pickupId) {
        logger.debug("BoardingPass: set pickup id = " + pickupId);
        if (pickupIdText != null) {
            pickupIdText.setText(pickupId);
        }
    }

    /**
     * The separator follows the time's visibility, so no divider is left beside a hidden time.
     * separator is read only when timeText is non-null, which holds only after onCreate has found
     * both.
     */
    private void setTime(@Nullable String time) {
        logger.debug("BoardingPass: set time = " + time);
        if (timeText != null) {
            if (!TextUtils.isEmpty(time)) {
                timeText.setText(time);
                timeText.setVisibility(View.VISIBLE);
                separator.setVisibility(View.VISIBLE);
            } else {
                timeText.setVisibility(View.GONE);
                separator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Records whether the dialog was opened automatically, then shows it; the value stays until
     * the next showAutoPopup call.
     */
    public void showAutoPopup(boolean autoPopup) {
        this.autoPopup = autoPopup;
        show();
    }

    public boolean getAutoPopup() {
        return autoPopup;
    }

    /**
     * Does nothing if the activity is null or finishing, or if the dialog is not showing.
     * Otherwise it shrinks the panel from expandedHeight to 0 over 300 ms and dismisses only when
     * that animation ends.
     */
    public void dismissAnimated() {
        if (mActivity != null && !mActivity.isFinishing() && isShowing()) {
            animateHeight(expandableView, expandedHeight, 0, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    expandableView.setVisibility(View.INVISIBLE);
                    dismiss();
                    if (animator != null && animator.isRunning()) {
                        animator.cancel();
                    }
                }
            });
        }
    }

    /**
     * Either argument may be null; that half is then skipped and its views keep their current
     * content. Both fields are replaced even with null, so a later onCreate binds only what this
     * call passed.
     */
    public void bindData(BoardingPass boardingPassTemp, Van vanTemp) {
        boardingPass = boardingPassTemp;
        van = vanTemp;
        if (boardingPassTemp != null) {
            setPickupId(boardingPassTemp.getBoardingCode());
            setInstructions(boardingPassTemp.getBoardingPassInstructions());
            setTime(boardingPassTemp.getTimeStr());
        }
        if (vanTemp != null) {
            setVanId(vanTemp.getVanModel());
            setPlateNumber(vanTemp.getPlateNumberStr());
            setViaCle(vanTemp.getVanDescriptionSecond());
            setVanIdentifier(vanTemp.getVanModel());
            loadVanPhoto(vanTemp.getPhotoUrl());
        }
    }

    /**
     * Each call replaces the animator field with a new ValueAnimator. The update listener writes
     * each interpolated integer into the view's layout height and requests a layout so the height
     * applies on that frame. Example: 0 to 1040 px, linear over 300 ms, gives 520 px at 150 ms.
     */
    private void animateHeight(@NonNull final View view, int startValue, int endValue,
                               @NonNull AnimatorListenerAdapter adapter) {
        logger.debug("ExpandableView: animateView");

        animator = ValueAnimator.ofInt(startValue, endValue);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(
                valueAnimator -> {
                    view.getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();
                    view.requestLayout();
                });
        animator.addListener(adapter);
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Sends one analytics event with the auto-popup flag as the string True or False, adding
     * pickup_id and van_unique_id only when a pass and a van have been bound.
     */
    public void logImpression(final boolean autoPopup) {
        AnalyticsLogger.logCustomProperty("boarding_pass_impression", MParticle.EventType.Other,
                new HashMap<String, String>() {
                    {
                        put("is_auto_popup ", autoPopup ? "True" : "False");
                        if (boardingPass != null) {
                            put("pickup_id", boardingPass.getBoardingCode());
                        }
                        if (van != null) {
                            put("van_unique_id", String.valueOf(van.getVanId()));
                        }
                    }
                });
    }
}
