package via.rider.fragments;

import android.graphics.PorterDuff;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

public class TintedImageViewTarget extends e_2 {
	private final boolean tintEnabled;
	private final int tintColor;

	public TintedImageViewTarget(ImageView view, int tintColor, boolean tintEnabled) {
		super(view);
		this.tintColor = tintColor;
		this.tintEnabled = tintEnabled;
	}

	@Override
	public void a(Object resource, GlideAnimation transition) {
		a((GlideDrawable) resource, transition);
	}

	@Override
	protected void a(Object o) {
		a((GlideDrawable) o);
	}

	public void a(GlideDrawable resource, GlideAnimation animation) {
		((ImageView) b).setImageDrawable(resource);

		if (tintEnabled) {
			((ImageView) b).setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
		}
	}

	protected void a(GlideDrawable drawable) {
		throw new UnsupportedOperationException("onResourceReady is overridden, this shouldn't be called");
	}
}
