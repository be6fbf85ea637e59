/*
 * Keeps the drawable's aspect ratio when sizing itself: the exact dimension from the parent is
 * kept, and the other is derived from the drawable's intrinsic size, with width given priority
 * over height.
 */
package via.rider.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ResizableImageView extends AppCompatImageView {
    public ResizableImageView(Context context) {
        super(context);
    }

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no drawable, there is no ratio to keep, so the standard ImageView measurement is
        // used.
        Drawable d = getDrawable();
        if (d != null) {
            int width;
            int height;
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
                width = MeasureSpec.getSize(widthMeasureSpec);
                // The exact width drives the height, rounded up. For example, a width of 300 with
                // a 200x100 drawable gives ceil(300 * 100 / 200) = 150.
                height = (int) Math.ceil((float)width * (float)d.getIntrinsicHeight() / (float)d.getIntrinsicWidth());
            } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY){
                height = MeasureSpec.getSize(heightMeasureSpec);
                width = (int) Math.ceil((float) height * (float)d.getIntrinsicWidth() / (float)d.getIntrinsicHeight());
            } else {
                // When neither dimension is exact, the spec sizes are used as they stand, with no
                // aspect correction.
                width = MeasureSpec.getSize(widthMeasureSpec);
                height = MeasureSpec.getSize(heightMeasureSpec);
            }
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
