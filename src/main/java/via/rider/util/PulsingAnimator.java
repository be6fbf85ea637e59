/*
 * Each start builds a new AnimatorSet playing, for every view, an endlessly repeating X and Y
 * scale that reverses on each repeat. stop rewrites each child's repeat count so it ends at normal
 * size, then passes the set's end to the caller's listener.
 */
package via.rider.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes views pulse (grow and shrink) until stopped; stopping lets the current pulse finish.
 */
public class PulsingAnimator {

    private static final long PULSE_DURATION_MS = 600;
    private static final float PULSE_SCALE = 1.1f;

    private final List<View> views;
    /**
     * Null until start runs; replaced on every start call.
     */
    private AnimatorSet animator;

    public PulsingAnimator(List<View> views) {
        this.views = views;
    }

    public void start() {
        List<Animator> pulses = new ArrayList<>();
        for (View view : views) {
            pulses.add(pulse(view, View.SCALE_X));
            pulses.add(pulse(view, View.SCALE_Y));
        }
        animator = new AnimatorSet();
        // Played together, so every view pulses in step.
        animator.playTogether(pulses);
        animator.start();
    }

    public void stop(Animator.AnimatorListener listener) {
        // Before start or after the set has ended, the listener is called at once, with a null
        // animation if start never ran.
        if (animator == null || !animator.isRunning()) {
            listener.onAnimationEnd(animator);
            return;
        }
        for (Animator pulse : animator.getChildAnimations()) {
            ValueAnimator valuePulse = (ValueAnimator) pulse;
            // Finished iterations so far, e.g. 1500 ms at 600 ms each gives 2; "| 1" rounds 2 up
            // to 3 and keeps 3 as 3.
            long iteration = valuePulse.getCurrentPlayTime() / valuePulse.getDuration();
            // An odd repeat count ends on a reversed iteration, back at normal size.
            valuePulse.setRepeatCount((int) iteration | 1);
        }
        // Added only after the counts are changed, so it fires when the last child finishes.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd(animation);
            }
        });
    }

    private static ObjectAnimator pulse(View view, android.util.Property<View, Float> property) {
        // Grows from normal size to 10% larger over 600 ms, then back again on each reversed
        // repeat.
        ObjectAnimator pulse = ObjectAnimator.ofFloat(view, property, 1f, PULSE_SCALE);
        pulse.setDuration(PULSE_DURATION_MS);
        pulse.setRepeatMode(ValueAnimator.REVERSE);
        pulse.setRepeatCount(ValueAnimator.INFINITE);
        return pulse;
    }
}
