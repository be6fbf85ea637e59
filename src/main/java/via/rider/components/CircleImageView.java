/*
 * Draws the image clipped to the largest circle centred in the view, then strokes an optional
 * round border over it. The border is off while its colour is transparent, which is the default;
 * setBorderColor turns it on and redraws.
 */
package via.rider.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that shows its image cropped to a circle, inside a round border.
 */
public class CircleImageView extends AppCompatImageView {

    /**
     * Converted to pixels in init; for example, 2dp at a density of 3 gives 6px.
     */
    private static final float DEFAULT_BORDER_WIDTH_DP = 2f;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        borderPaint.setStyle(Paint.Style.STROKE);
        // A transparent colour is the marker that onDraw checks to skip the border.
        borderPaint.setColor(Color.TRANSPARENT);
        borderPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_BORDER_WIDTH_DP,
                getResources().getDisplayMetrics()));
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // The smaller half-dimension keeps the circle inside the view; a 100x60 view gives centre
        // (50, 30) and radius 30.
        float radius = Math.min(centerX, centerY);
        clipPath.reset();
        clipPath.addCircle(centerX, centerY, radius, Path.Direction.CW);
        // Saving and restoring limits the clip to the image, so the border drawn afterwards is not
        // clipped.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        // A fully transparent colour counts as no border, so setBorderColor(Color.TRANSPARENT)
        // removes it.
        if (borderPaint.getColor() != Color.TRANSPARENT) {
            // A stroke is centred on its path, so pulling the radius in by half the stroke width
            // keeps the whole stroke inside the circle; radius 30 with a 6px stroke gives 27.
            canvas.drawCircle(centerX, centerY, radius - borderPaint.getStrokeWidth() / 2, borderPaint);
        }
    }
}
