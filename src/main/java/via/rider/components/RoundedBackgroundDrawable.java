/*
 * Fills its whole canvas with a single anti-aliased color as a rounded rectangle using the app's
 * default radius.
 */
package via.rider.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import pickup.carts.R;

public class RoundedBackgroundDrawable extends Drawable {

	private final Context context;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundedBackgroundDrawable(Context context, int color) {
		this.context = context;
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void draw(Canvas canvas) {
		// The radius is looked up from resources on every draw.
		int radius = context.getResources().getDimensionPixelSize(R.dimen.view_default_radius);
		// The rectangle uses the canvas size rather than the drawable's bounds.
		RectF rect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
		canvas.drawRoundRect(rect, radius, radius, paint);
	}

	/**
	 * Alpha and color filters are ignored, and opacity is reported as unknown.
	 */
	@Override
	public void setAlpha(int ignored) {
	}

	@Override
	public void setColorFilter(@Nullable ColorFilter colorFilter) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}
}
