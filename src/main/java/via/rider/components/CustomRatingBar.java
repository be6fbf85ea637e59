/*
 * Shows a five-star rating with star ImageViews inflated from a layout: stars up to the rating use
 * the selected drawable and the rest the unselected one, with an alternate drawable set when
 * rideType is 1. setRate redraws and notifies the listener only on a change, and star clicks call
 * it unless read-only. setReadOnly returns an unstarted animator set that fades the unselected
 * stars, while resetStar hides them outright in read-only mode.
 */
package via.rider.components;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;

import pickup.carts.R;

import via.rider.StyleableIds;
import via.rider.AppConstants;
import via.rider.frontend.assignment.RideSupplier;

public class CustomRatingBar extends LinearLayout {

    /**
     * Called from setRate only when the stored rating actually changes, with the new value.
     */
    public interface OnRatingChangeListener {
        void onRatingChanged(int rating);
    }

    private ImageView starOne,  starTwo, starThree, starFour, starFive;

    /**
     * Stored even when outside 0 to 5; such values leave the stars as they were.
     */
    private int rating = 0;
    private OnRatingChangeListener onRatingChangeListener;
    /**
     * 0 selects the standard star drawables and 1 the alternate set; set from attributes or
     * setRideSupplier.
     */
    private int rideType = 0;
    private boolean readOnly = false;

    public CustomRatingBar(Context context) {
        super(context);
        initialize(null);
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize(attrs);
    }

    public CustomRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initialize(attrs);
    }

    @DrawableRes
    protected int getUnselectedStarRes(int rideType) {
        return rideType == 1 ? R.drawable.ic_feedback_star_unselected_st :
                            R.drawable.ic_feedback_star_unselected;
    }

    @DrawableRes
    protected int getSelectedStarRes(int rideType) {
        return rideType == 1 ? R.drawable.ic_feedback_star_selected_st :
                            R.drawable.ic_feedback_star_selected;
    }

    private void showRating(int rating) {
        int starRes = getSelectedStarRes(rideType);
        this.rating = rating;
        // Each case selects the first rating stars and resets the rest; e.g. rating 2 selects
        // stars one and two and resets three to five.
        switch (rating) {
            case 0:
                resetStar(starOne);
                resetStar(starTwo);
                resetStar(starThree);
                resetStar(starFour);
                resetStar(starFive);
                break;
            case 1:
                setStarImage(starOne, starRes);
                resetStar(starTwo);
                resetStar(starThree);
                resetStar(starFour);
                resetStar(starFive);
                break;
            case 2:
                setStarImage(starOne, starRes);
                setStarImage(starTwo, starRes);
                resetStar(starThree);
                resetStar(starFour);
                resetStar(starFive);
                break;
            case 3:
                setStarImage(starOne, starRes);
                setStarImage(starTwo, starRes);
                setStarImage(starThree, starRes);
                resetStar(starFour);
                resetStar(starFive);
                break;
            case 4:
                setStarImage(starOne, starRes);
                setStarImage(starTwo, starRes);
                setStarImage(starThree, starRes);
                setStarImage(starFour, starRes);
                resetStar(starFive);
                break;
            case 5:
                setStarImage(starOne, starRes);
                setStarImage(starTwo, starRes);
                setStarImage(starThree, starRes);
                setStarImage(starFour, starRes);
                setStarImage(starFive, starRes);
                break;
        }
    }

    private ObjectAnimator createAlphaAnimator(final ImageView star) {
        // Read-only fades from defaultZoom to minZoom, editable fades the other way; the end and
        // cancel handlers pin alpha to that same target, so an interrupted animation still lands
        // on it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(star, "alpha", readOnly ? AppConstants.defaultZoom : AppConstants.minZoom, readOnly ? AppConstants.minZoom : AppConstants.defaultZoom);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The star switches to the unselected drawable when the fade begins, not when the
                // animator is created.
                star.setImageResource(getUnselectedStarRes(rideType));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                star.setAlpha(readOnly ? AppConstants.minZoom : AppConstants.defaultZoom);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                star.setAlpha(readOnly ? AppConstants.minZoom : AppConstants.defaultZoom);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        return animator;
    }

    private AnimatorSet animateRating(int rating) {
        int starRes = getSelectedStarRes(rideType);
        this.rating = rating;
        AnimatorSet animatorSet = new AnimatorSet();
        // Applied to every child animator, so all fading stars move in step over 500 ms.
        animatorSet.setDuration(500);
        // Mirrors showRating but fades the stars above the rating instead of resetting them; e.g.
        // rating 3 selects stars one to three and fades four and five, while rating 5 adds no
        // animators and the set is empty.
        switch (rating) {
            case 0:
                animatorSet.playTogether(
                        createAlphaAnimator(starOne),
                        createAlphaAnimator(starTwo),
                        createAlphaAnimator(starThree),
                        createAlphaAnimator(starFour),
                        createAlphaAnimator(starFive)
                );
                break;
            case 1:
                setStarImage(starOne, starRes);
                animatorSet.playTogether(
                        createAlphaAnimator(starTwo),
                        createAlphaAnimator(starThree),
                        createAlphaAnimator(starFour),
                        createAlphaAnimator(starFive)
                );
                break;
            case 2:
                setStarImage(starOne, starRes);
                setStarImage(starTwo, starRes);
                animatorSet.playTogether(
                        createAlphaAnimator(starThree),
                        createAlphaAnimator(starFour),
                        createAlphaAnimator(starFive)
                );
                break;
            case 3:
                setStarImage(starOne, starRes);
                setStarImage(starTwo, starRes);
                setStarImage(starThree, starRes);

                animatorSet.playTogether(
                        createAlphaAnimator(starFour),
                        createAlphaAnimator(starFive)
                );
                break;
            case 4:
                setStarImage(starOne, starRes);
                setStarImage(starTwo, starRes);
                setStarImage(starThree, starRes);
                setStarImage(starFour, starRes);
                animatorSet.playTogether(
                        createAlphaAnimator(starFive)
                );
                break;
            case 5:
                setStarImage(starOne, starRes);
                setStarImage(starTwo, starRes);
                setStarImage(starThree, starRes);
                setStarImage(starFour, starRes);
                setStarImage(starFive, starRes);
                break;
        }
        // Returned unstarted; the caller must start it for any fade to happen.
        return animatorSet;
    }

    public int getRating() {
        return rating;
    }

    public AnimatorSet setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        // Stores the flag first so the animators pick the fade direction for the new mode; stars
        // above the rating are only faded here, not hidden.
        return animateRating(rating);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    public void setRate(int rate) {
        // Setting the current value again does nothing, so clicking the already selected star
        // neither redraws nor notifies, and a click can never bring the rating back to 0.
        if (this.rating != rate) {
            showRating(rate);
            if (onRatingChangeListener != null) {
                // Reports the stored field, which showRating has just set to rate.
                onRatingChangeListener.onRatingChanged(rating);
            }
        }
    }

    public void setRideSupplier(RideSupplier rideSupplier){
        if(rideSupplier == RideSupplier.SHARED_TAXI){
            rideType = 1;
        }
        else{
            rideType = 0;
        }
        // Redraws the current rating so the new drawable set shows at once.
        showRating(getRating());
    }

    private void initialize(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                    StyleableIds.CustomRatingBar);
            // Index 2 is the ride type, 0 the read-only flag and 1 the initial rating; the rating
            // is only stored, not drawn, so the stars keep the layout's images until a later
            // redraw, and setRate with that same value will not trigger one.
            rideType = typedArray.getInteger(2, 0);
            readOnly = typedArray.getBoolean(0, false);
            rating = typedArray.getInteger(1, 0);
            typedArray.recycle();
        }
        inflate(getContext(), R.layout.custom_rating_bar, this);
        starOne =  findViewById(R.id.ivRateOne);
        starTwo =  findViewById(R.id.ivRateTwo);
        starThree = findViewById(R.id.ivRateThree);
        starFour = findViewById(R.id.ivRateFour);
        starFive = findViewById(R.id.ivRateFive);

        // All five stars share one listener that tells them apart by view id.
        starOne.setOnClickListener(starClickListener);
        starTwo.setOnClickListener(starClickListener);
        starThree.setOnClickListener(starClickListener);
        starFour.setOnClickListener(starClickListener);
        starFive.setOnClickListener(starClickListener);
    }

    private void resetStar(ImageView star) {
        star.setImageResource(getUnselectedStarRes(rideType));
        // Read-only hides unselected stars entirely, leaving only the selected ones visible.
        star.setVisibility(readOnly ? GONE : VISIBLE);
    }

    private void setStarImage(ImageView star, int resId) {
        star.setImageResource(resId);
        // Forces visibility back on, undoing a previous read-only reset.
        star.setVisibility(VISIBLE);
    }

    private OnClickListener starClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks are ignored while read-only; each star id maps to its position as the new
            // rating.
            if (!readOnly) {
                switch (v.getId()) {
                    case R.id.ivRateOne:
                        setRate(1);
                        break;
                    case R.id.ivRateTwo:
                        setRate(2);
                        break;
                    case R.id.ivRateThree:
                        setRate(3);
                        break;
                    case R.id.ivRateFour:
                        setRate(4);
                        break;
                    case R.id.ivRateFive:
                        setRate(5);
                        break;
                }
            }
        }
    };
}
