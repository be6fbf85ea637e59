/*
 * Draws a horizontal divider line with a small V-shaped notch at its centre, taking its own height
 * from its width.
 */
package via.rider.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import pickup.carts.R;

public class CustomReferFriendsDivider extends View {

    private Paint primaryPaint;
    private final Paint secondaryPaint;
    private final float secondaryStrokeWidth;
    /**
     * Set in onMeasure from the width and used by onDraw as the notch depth, even when the height
     * spec overrides the measured height.
     */
    private int dividerHeight;

    /**
     * Only this two-argument constructor is defined, so the view can be built from layout XML but
     * not from a context alone.
     */
    public CustomReferFriendsDivider(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final int dividerColor = ContextCompat.getColor(context, R.color.refer_friends_divider_color);

        this.primaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.primaryPaint.setStyle(Paint.Style.STROKE);
        this.primaryPaint.setAntiAlias(true);
        this.primaryPaint.setColor(dividerColor);
        this.primaryPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.divider_stroke_width_dp));
        this.primaryPaint.setDither(true);
        this.primaryPaint.setStrokeJoin(Paint.Join.ROUND);
        this.primaryPaint.setStrokeCap(Paint.Cap.ROUND);
        this.primaryPaint.setPathEffect(new CornerPathEffect(10));

        // The notch strokes are 60% as thick as the main line; e.g. a 5 px stroke dimension gives
        // 3 px.
        this.secondaryStrokeWidth = getResources().getDimensionPixelSize(R.dimen.divider_stroke_width_dp) * 0.6f;
        this.secondaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.secondaryPaint.setStyle(Paint.Style.STROKE);
        this.secondaryPaint.setAntiAlias(true);
        this.secondaryPaint.setColor(dividerColor);
        this.secondaryPaint.setStrokeWidth(secondaryStrokeWidth);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if (this.primaryPaint == null) {
            super.onDraw(canvas);
            return;
        }
        // Notch width is one twenty-second of the view width; e.g. 1080 px gives about 49.09 px,
        // centred at 540.
        float width = (float) (this.getMeasuredWidth()) / (float) (11 * 2);
        // drawLines reads four floats per segment, so these eight values are two segments along y
        // = 0: from the left edge to the notch start and from the notch end to the right edge,
        // leaving a gap for the notch.
        float[] leftOfTheMiddlePoints = new float[8];

        leftOfTheMiddlePoints[0] = (float) (0);
        leftOfTheMiddlePoints[1] = (float) 0;
        leftOfTheMiddlePoints[2] = (float) (this.getMeasuredWidth()) / 2 - width / 2;
        leftOfTheMiddlePoints[3] = (float) 0;
        leftOfTheMiddlePoints[4] = (float) (this.getMeasuredWidth()) / 2 + width / 2;
        leftOfTheMiddlePoints[5] = (float) 0;
        leftOfTheMiddlePoints[6] = (float) (this.getMeasuredWidth());
        leftOfTheMiddlePoints[7] = (float) 0;

        // Two segments forming a V: down from the notch's left end to the centre at depth
        // dividerHeight minus the thin stroke width, then back up to the notch's right end; the
        // middle points coincide, so both segments meet at the tip.
        float[] middlePoints = new float[8];
        middlePoints[0] = (float) (this.getMeasuredWidth()) / 2 - width / 2;
        middlePoints[1] = (float) 0;
        middlePoints[2] = (float) (this.getMeasuredWidth()) / 2;
        middlePoints[3] = (float) dividerHeight - secondaryStrokeWidth;
        middlePoints[4] = (float) (this.getMeasuredWidth()) / 2;
        middlePoints[5] = (float) dividerHeight - secondaryStrokeWidth;
        middlePoints[6] = (float) (this.getMeasuredWidth()) / 2 + width / 2;
        middlePoints[7] = (float) 0;

        canvas.drawLines(leftOfTheMiddlePoints, this.primaryPaint);
        canvas.drawLines(middlePoints, this.secondaryPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Child state 1 lies outside MEASURED_STATE_MASK and adds no state bits, so measuredWidth
        // is a plain pixel size usable in the ratio below.
        int measuredWidth = resolveSizeAndState(getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth(),
                widthMeasureSpec,
                1);

        // Integer truncation: a 1080 px width gives 1080 / 52.37 ≈ 20.62, so 20 px.
        this.dividerHeight = (int) (measuredWidth / 52.37f);

        int measuredHeight = resolveSizeAndState(this.dividerHeight, heightMeasureSpec, 0);
        this.setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
