/*
 * A Glide ImageView target that sets the loaded drawable directly and, when enabled, tints it with
 * a color filter.
 */
package via.rider.fragments;

import android.graphics.PorterDuff;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

public class TintedImageViewTarget extends GlideDrawableImageViewTarget {
	private final boolean tintEnabled;
	private final int tintColor;

	public TintedImageViewTarget(ImageView view, int tintColor, boolean tintEnabled) {
		super(view);
		this.tintColor = tintColor;
		this.tintEnabled = tintEnabled;
	}

	public void onResourceReady(GlideDrawable resource, GlideAnimation animation) {
		((ImageView) view).setImageDrawable(resource);

		if (tintEnabled) {
			((ImageView) view).setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
		}
	}

	/**
	 * onResourceReady sets the image itself, so the base target's path through setResource is not
	 * used.
	 */
	protected void setResource(GlideDrawable drawable) {
		throw new UnsupportedOperationException("onResourceReady is overridden, this shouldn't be called");
	}
}
