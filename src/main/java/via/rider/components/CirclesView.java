/*
 * Draws a single row or column of filled dots of equal size and spacing, centered along the view's
 * length and across its thickness. Spacing, radius, color and orientation come from XML
 * attributes. An orientation equal to defaultOrientation draws horizontally, and any other value
 * draws vertically.
 */
package via.rider.components;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import via.rider.StyleableIds;

public class CirclesView extends View {

    public static int defaultOrientation = 0;

    private Paint dotPaint;

    private float dotSpacing;
    private float dotRadius;
    private int dotsColor;
    private int orientation;

    public CirclesView(Context context) {
        this(context, null);
    }

    public CirclesView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources.Theme theme = context.getTheme();
        TypedArray ta = theme.obtainStyledAttributes(attrs, StyleableIds.CirclesView, 0, 0);
        try {
            // Spacing and radius fall back to 5 px when the attribute is absent.
            dotSpacing = ta.getDimensionPixelSize(1, 5);
            dotRadius = ta.getDimensionPixelOffset(3, 5);
            dotsColor = ta.getColor(0, Color.BLACK);
            orientation = ta.getInt(2, defaultOrientation);
        } finally {
            ta.recycle();
        }
        dotPaint = new Paint();
        dotPaint.setColor(dotsColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        float radiusPadding = dotRadius * 2;

        if (orientation == defaultOrientation) {
            // Width plus one spacing is divided by (spacing + diameter), because n dots need only
            // n-1 gaps. With width 110, spacing 5 and radius 5: 115 / 15 = 7.67, which truncates
            // to 7 dots.
            float totalDotsWidth = getWidth() + dotSpacing;
            int numberOfDots = (int) (totalDotsWidth / (dotSpacing + radiusPadding));

            float dotsSpacingPadding = (numberOfDots - 1) * dotSpacing;
            // Leftover space is split evenly on both ends: (110 - 70 - 30) * 0.5 = 5 px before the
            // first dot and after the last.
            float dotsPadding = (getWidth() - (numberOfDots * radiusPadding) - dotsSpacingPadding) * 0.5f;

            for (int i = 0; i < numberOfDots; i++) {
                // Dot i is centered at i * (spacing + diameter) + padding + radius along the
                // length, and at mid-height across it.
                canvas.drawCircle(i * (dotSpacing + radiusPadding) + dotsPadding + dotRadius, getHeight() * 0.5f, dotRadius, dotPaint);
            }
        } else {
            float totalDotsHeight = getHeight() + dotSpacing;
            int numberOfDots = (int) (totalDotsHeight / (dotSpacing + radiusPadding));

            float dotsSpacingPadding = (numberOfDots - 1) * dotSpacing;
            float dotsPadding = (getHeight() - (numberOfDots * radiusPadding) - dotsSpacingPadding) * 0.5f;

            for (int i = 0; i < numberOfDots; i++) {
                canvas.drawCircle(getWidth() * 0.5f, i * (dotSpacing + radiusPadding) + dotsPadding + dotRadius, dotRadius, dotPaint);
            }
        }
    }

    /**
     * Takes a color resource id, not a color int, and resolves it through ContextCompat before
     * repainting.
     */
    public void setDotsColorResource(int color) {

        dotsColor = ContextCompat.getColor(getContext(), color);
        dotPaint.setColor(dotsColor);

        invalidate();
    }
}
