/*
 * Schedules an AutoTransition on a ViewGroup, so that layout changes made after the call animate.
 * An optional animator listener is reused as a completion callback and is called with a null
 * Animator.
 */
package via.rider.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;
import androidx.transition.TransitionManager;

public class ViewTransitions {

    /**
     * Animates the layout changes the root's views make next; the listener hears when they are done.
     */
    public static void animate(View root, @Nullable AnimatorListenerAdapter listener) {
        // A root that is null or not a ViewGroup can't host a transition, so the listener hears at
        // once that it ended.
        if (!(root instanceof ViewGroup)) {
            if (listener != null) {
                listener.onAnimationEnd((Animator) null);
            }
            return;
        }
        Transition transition = new AutoTransition();
        if (listener != null) {
            transition.addListener(new TransitionListenerAdapter() {
                @Override
                public void onTransitionEnd(@NonNull Transition t) {
                    // Only the end is forwarded; the listener's other callbacks are never called.
                    listener.onAnimationEnd((Animator) null);
                }
            });
        }
        // Captures the current scene now and animates to the layout that the next pass produces,
        // so the changes must follow this call.
        TransitionManager.beginDelayedTransition((ViewGroup) root, transition);
    }
}
