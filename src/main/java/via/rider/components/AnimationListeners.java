/*
 * Static helpers that take a toolbar listener and an animation; both method bodies are empty, so
 * calls change nothing.
 */
package via.rider.components;

import android.view.animation.Animation;

public final class AnimationListeners {

	public static void addAnimationListener(ToolbarAnimationListener listener, Animation animation) {
	}

	public static void removeAnimationListener(ToolbarAnimationListener listener, Animation animation) {
	}
}
