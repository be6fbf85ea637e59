/*
 * Waiting panel that cycles an image and a status message while a ride proposal is pending. Making
 * the view visible starts an RxJava timer on the main thread that runs a crossfade every 2
 * seconds. The end of each fade-out calls advanceFrame, which swaps the image and the text while
 * they are transparent. Hiding the view disposes the timer and resets both indices through
 * stopSpinner.
 */
package via.rider.components.map;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import pickup.carts.R;

import via.rider.AppConstants;
import via.rider.ViaRiderApplication;
import via.rider.components.CornerOutlineProvider;
import via.rider.components.CustomTextView;

public class ProposalSpinnerView extends ConstraintLayout {

    private ImageView spinnerImage;
    private CustomTextView titleText;
    private CustomTextView descriptionText;
    /**
     * The active interval subscription. Null or disposed means the spinner is stopped, which
     * setVisibility checks so that it never starts a second timer.
     */
    private Disposable messageTimer;
    private List<String> messages;
    private List<Integer> imageIds;
    /**
     * Both indices move in step, cycling from 0 to 4; advanceFrame increments them and wraps at 5.
     */
    private int messageIndex = 0;
    private int imageIndex = 0;
    private int defaultImageId;

    public ProposalSpinnerView(Context context) {
        super(context);
        initViews();
    }

    public ProposalSpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ProposalSpinnerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.proposal_spinner_view, this);
        setOutlineProvider(new CornerOutlineProvider(CornerOutlineProvider.OutlineEdge.TOP));
        setClipToOutline(true);
        spinnerImage = findViewById(R.id.ivToChange);
        titleText = findViewById(R.id.tvTitle);
        descriptionText = findViewById(R.id.tvDescription);
        messages = Arrays.asList(getResources().getStringArray(R.array.contacting_driver_messages));
        // Five entries to match the wrap at 5 in advanceFrame, with the first image repeated at
        // the end.
        imageIds = Arrays.asList(R.drawable.ic_proposal_spinner_1, R.drawable.ic_proposal_spinner_2,
                R.drawable.ic_proposal_spinner_3, R.drawable.ic_proposal_spinner_4, R.drawable.ic_proposal_spinner_1);
        defaultImageId = R.drawable.ic_proposal_spinner_1;

        // Optional custom spinner icons, used only when all four exist
        int customIcon1 = getResources()
                .getIdentifier("ic_proposal_spinner_custom_1", "drawable", ViaRiderApplication.getInstance().getPackageName());
        int customIcon2 = getResources()
                .getIdentifier("ic_proposal_spinner_custom_2", "drawable", ViaRiderApplication.getInstance().getPackageName());
        int customIcon3 = getResources()
                .getIdentifier("ic_proposal_spinner_custom_3", "drawable", ViaRiderApplication.getInstance().getPackageName());
        int customIcon4 = getResources()
                .getIdentifier("ic_proposal_spinner_custom_4", "drawable", ViaRiderApplication.getInstance().getPackageName());

        // getIdentifier returns 0 for a missing drawable, so the custom set replaces the defaults
        // only when all four names resolve. The custom set follows the same five-entry pattern,
        // with its first icon repeated.
        if (customIcon1 > 0 && customIcon2 > 0 && customIcon3 > 0 && customIcon4 > 0) {
            imageIds = new ArrayList<>(Arrays.asList(customIcon1, customIcon2, customIcon3, customIcon4, customIcon1));
            defaultImageId = customIcon1;
        }
    }

    private void crossfadeSpinner() {
        // Plays a fade-out of the image and the description, then a fade-in; the title is not
        // animated.
        final AnimatorSet fadeAnimation = new AnimatorSet();
        final AnimatorSet fadeOutAnimators = new AnimatorSet();
        final AnimatorSet fadeInAnimators = new AnimatorSet();

        fadeOutAnimators.playTogether(ObjectAnimator.ofFloat(spinnerImage, "alpha", AppConstants.defaultZoom.floatValue(), AppConstants.minZoom.floatValue()), ObjectAnimator.ofFloat(descriptionText, "alpha", AppConstants.defaultZoom.floatValue(), AppConstants.minZoom.floatValue()));
        // advanceFrame runs on end and on cancel alike, so the frame still moves on if the
        // fade-out is cut short.
        fadeOutAnimators.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                ProposalSpinnerView.this.advanceFrame();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                super.onAnimationCancel(animator);
                ProposalSpinnerView.this.advanceFrame();
            }
        });
        fadeInAnimators.playTogether(ObjectAnimator.ofFloat(spinnerImage, "alpha", AppConstants.minZoom.floatValue(), AppConstants.defaultZoom.floatValue()), ObjectAnimator.ofFloat(descriptionText, "alpha", AppConstants.minZoom.floatValue(), AppConstants.defaultZoom.floatValue()));
        fadeAnimation.playSequentially(fadeOutAnimators, fadeInAnimators);

        // The duration is passed down to the child sets, so each phase takes 150 ms and a full
        // crossfade about 300 ms, well inside the 2-second tick.
        fadeAnimation.setDuration(150);
        fadeAnimation.start();

    }

    /**
     * Resets the indices even when no timer is running, so a restart begins at the first frame.
     */
    public void stopSpinner() {
        messageIndex = imageIndex = 0;
        if (messageTimer != null && !messageTimer.isDisposed()) {
            messageTimer.dispose();
            messageTimer = null;
        }
    }

    /**
     * Each index wraps back to 0 after 4, so from 4 the next frame is 0. The new message is also
     * announced to accessibility services.
     */
    public void advanceFrame() {
        if (imageIndex + 1 < 5) imageIndex++;
        else imageIndex = 0;
        if (messageIndex + 1 < 5) messageIndex++;
        else messageIndex = 0;
        spinnerImage.setImageResource(imageIds.get(imageIndex));
        String message = messages.get(messageIndex);
        descriptionText.setText(message);
        announceForAccessibility(message);
    }


    @Override
    public void setVisibility(int visibility) {
        // The base visibility is applied first. VISIBLE then starts the cycle only if no live
        // timer exists, so repeated VISIBLE calls don't stack timers.
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            if (messageTimer == null || messageTimer.isDisposed()) {
                // Shows the first image and the fixed texts right away, since the timer's first
                // crossfade comes 2 seconds later.
                spinnerImage.setImageResource(defaultImageId);
                titleText.setText(R.string.dropoff_contacting_permanent_message);
                descriptionText.setText(R.string.dropoff_contacting_message_one);
                messageIndex = 0;
                imageIndex = 0;
                messageTimer = Observable.interval(2, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).doOnNext(aLong -> crossfadeSpinner()).subscribe();
            }
        } else {
            // Any value other than VISIBLE, INVISIBLE included, stops the timer.
            stopSpinner();
        }
    }

}
