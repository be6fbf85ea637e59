package via.rider.fragments;

import android.graphics.PorterDuff;
import android.widget.ImageView;

import c.b.a.l.j.e.b_2;
import c.b.a.p.i.c_2;
import c.b.a.p.j.e_2;

public class TintedImageViewTarget extends e_2 {
	private final boolean tintEnabled;
	private final int tintColor;

	public TintedImageViewTarget(ImageView view, int tintColor, boolean tintEnabled) {
		super(view);
		this.tintColor = tintColor;
		this.tintEnabled = tintEnabled;
	}

	@Override
	public void a(Object resource, c_2 transition) {
		a((b_2) resource, transition);
	}

	@Override
	protected void a(Object o) {
		a((b_2) o);
	}

	public void a(b_2 resource, c_2 animation) {
		((ImageView) b).setImageDrawable(resource);

		if (tintEnabled) {
			((ImageView) b).setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
		}
	}

	protected void a(b_2 drawable) {
		throw new UnsupportedOperationException("onResourceReady is overridden, this shouldn't be called");
	}
}
