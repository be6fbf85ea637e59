package via.rider.components;

import android.view.animation.Animation;

/**
 * An extension of {@link Animation.AnimationListener}.
 */
public interface ToolbarAnimationListener extends Animation.AnimationListener {
}
