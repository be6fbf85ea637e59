/*
 * Extends ImageView with an XML scale type attribute that maps mostly onto the standard scale
 * types. It adds FIT_TOP and FIT_BOTTOM, which use an image matrix to fill the view while
 * anchoring the image at a chosen point. The horizontal and vertical offsets, each from 0.0 to
 * 1.0, set how the part of the drawable that overflows the view is divided between its two sides.
 * The matrix is rebuilt whenever the offsets change and whenever the view's size changes.
 */
package via.rider.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import via.rider.StyleableIds;

public class ScalableImageView extends AppCompatImageView {

    /**
     * Reads the first attribute of the styleable set as a string code. Each constructor calls this
     * after field initialization, so any offsets set here replace the 0.5 defaults. With null
     * attrs, no code is found and the fallback in fromCode applies.
     */
    private void applyAttributes(AttributeSet attrs) {
        TypedArray attrsArray = getContext().getTheme().obtainStyledAttributes(
                attrs,
                StyleableIds.ScalableImageView,
                0, 0);
        String scaleCode = attrsArray.getString(0);
        switch (ScalableScaleType.fromCode(scaleCode)) {
            case CENTER:
                setScaleType(ScaleType.CENTER);
                break;
            case CENTER_CROP:
                setScaleType(ScaleType.CENTER_CROP);
                break;
            case CENTER_INSIDE:
                setScaleType(ScaleType.CENTER_INSIDE);
                break;
            case FIT_CENTER:
                setScaleType(ScaleType.FIT_CENTER);
                break;
            case FIT_START:
                setScaleType(ScaleType.FIT_START);
                break;
            case FIT_END:
                setScaleType(ScaleType.FIT_END);
                break;
            case FIT_XY:
                setScaleType(ScaleType.FIT_XY);
                break;
            case FIT_TOP:
                // Top anchoring: the drawable is aligned to the left and top, and any overflow is
                // cropped from the right and bottom.
                setScaleType(ScaleType.MATRIX);
                setOffset(0.0f, 0.0f);
                break;
            case FIT_BOTTOM:
                setScaleType(ScaleType.MATRIX);
                // Bottom anchoring: the drawable is aligned to the left and bottom, and any
                // overflow is cropped from the right and top.
                setOffset(0.0f, 1.0f);
                break;
            case MATRIX:
                setScaleType(ScaleType.MATRIX);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSizeChanged (int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fill scale depends on the content size, so the matrix is rebuilt after every size
        // change.
        updateMatrix();
    }

    /**
     * Scaling options used by @ScalableImageView
     */
    private enum ScalableScaleType {
        CENTER("0"),
        CENTER_CROP("1"),
        CENTER_INSIDE("2"),
        FIT_CENTER("3"),
        FIT_END("4"),
        FIT_START("5"),
        FIT_XY("6"),
        FIT_TOP("7"),
        FIT_BOTTOM("8"),
        MATRIX("9");

        private String code;

        ScalableScaleType(String code) {
            this.code = code;
        }

        /**
         * Take in a String and translate it into the correct type
         * @param code the String code of the scaling type
         * @return the matching type, or FIT_BOTTOM if none matches
         */
        static ScalableScaleType fromCode(String code) {
            // The loop checks every entry and keeps the last match. A null or unknown code matches
            // nothing, so FIT_BOTTOM remains.
            ScalableScaleType scaleType = FIT_BOTTOM;
            for (ScalableScaleType type : values()) {
                if (type.code.equals(code)) {
                    scaleType = type;
                }
            }
            return scaleType;
        }
    }

    /**
     * Fractions of the overflow placed before the visible part: 0.0 aligns to the left or top
     * edge, 0.5 centres, and 1.0 aligns to the right or bottom edge.
     */
    private float horizontalOffset = 0.5f;
    private float verticalOffset = 0.5f;

    public ScalableImageView(Context context) {
        super(context);
        applyAttributes(null);
    }

    public ScalableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public ScalableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }

    public void setOffset(float horizOffset, float vertOffset) {
        if (horizontalOffset < 0.0f || verticalOffset < 0.0f || horizontalOffset > 1.0f || verticalOffset > 1.0f) {
            throw new IllegalArgumentException("Offset values must be a float between 0.0 and 1.0");
        }
        horizontalOffset = horizOffset;
        verticalOffset = vertOffset;
        updateMatrix();
    }

    /**
     * Computes a uniform scale that fills the padded content area, then picks the window of the
     * drawable to show and maps that window onto the content area.
     */
    private void updateMatrix() {
        Matrix matrix = getImageMatrix();

        int width = getWidth();
        int height = getHeight();
        int drawableWidth = 0;
        int drawableHeight = 0;

        int paddingTop = getPaddingTop();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        // Padding is subtracted, so the matrix maps onto the content area only.
        width -= paddingLeft + paddingRight;
        height -= paddingTop + paddingBottom;

        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawableWidth = getDrawable().getIntrinsicWidth();
            drawableHeight = getDrawable().getIntrinsicHeight();
        }

        float scale = 1.0f;
        // Cross-multiplying compares the two aspect ratios without division. A drawable that is
        // wider relative to the view is scaled to the view's height, and one that is not is scaled
        // to its width. Either way the view is filled and the overflow is cropped.
        if (drawableWidth * height > drawableHeight * width) {
            if (drawableHeight != 0) {
                scale = (float) height / (float) drawableHeight;
            }
        } else {
            if (drawableHeight != 0) {
                scale = (float) width / (float) drawableWidth;
            }
        }

        // A zero scale, for example from a zero content height, would make the divisions below
        // infinite, so it falls back to 1.
        if (scale == 0.0f) {
            scale = 1.0f;
        }

        // The source window is the view area expressed in drawable pixels. For a 100x200 content
        // area and a 200x200 drawable, the drawable is wider relative to the view, so scale = 200
        // / 200 = 1 and the window is 100x200.
        float newWidth = (float) width / scale;
        float newHeight = (float) height / scale;

        // Offsets split the overflow. In the example above, the horizontal offset of 0.5 gives
        // xOffset = 0.5 * (200 - 100) = 50 and yOffset = 0, so the source rectangle (50, 0, 150,
        // 200) is shown.
        float xOffset = horizontalOffset * (drawableWidth - newWidth);
        float yOffset = verticalOffset * (drawableHeight - newHeight);

        // FILL maps the source window exactly onto the content rectangle. The window already has
        // the content's aspect ratio, so the image is not distorted.
        matrix.setRectToRect(new RectF(xOffset, yOffset, xOffset + newWidth, yOffset + newHeight),
                new RectF(0.0f, 0.0f, width, height),
                Matrix.ScaleToFit.FILL);
        setImageMatrix(matrix);
    }
}
