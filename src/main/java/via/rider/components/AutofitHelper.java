/*
 * Keeps a TextView's text size as large as fits. create wires text-change and size-change
 * listeners that re-run autofit, and every setter re-runs it at once. autofit keeps the maximum
 * size if the text fits; otherwise it binary-searches between the minimum and the maximum for the
 * largest fitting size, testing each candidate in fits with a copy of the view's paint. All sizes
 * are held in pixels.
 */
package via.rider.components;

import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import via.rider.util.TypefaceUtils;

/**
 * Shrinks the text size of a {@link TextView} until its text fits the view's width (and, when set, a height).
 */
public class AutofitHelper {

    private static final float DEFAULT_MIN_TEXT_SIZE_SP = 8f;
    /**
     * The search stops once its bounds are this many pixels apart.
     */
    private static final float DEFAULT_PRECISION = 0.5f;

    private final TextView textView;
    /**
     * Scratch paint for measuring, so testing sizes never changes the view's own paint.
     */
    private final TextPaint paint = new TextPaint();
    private boolean enabled = true;
    /**
     * Zero or less means no height limit.
     */
    private int heightToFit;
    private float minTextSize;
    private float maxTextSize;
    private float precision = DEFAULT_PRECISION;
    /**
     * Set around setTextSize, so a callback it fires synchronously cannot start a nested autofit.
     */
    private boolean isAdjusting;

    private AutofitHelper(TextView textView) {
        this.textView = textView;
        // The view's size at creation becomes the upper bound.
        this.maxTextSize = textView.getTextSize();
        this.minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_MIN_TEXT_SIZE_SP,
                textView.getResources().getDisplayMetrics());
    }

    public static AutofitHelper create(TextView textView) {
        AutofitHelper helper = new AutofitHelper(textView);
        textView.addTextChangedListener(new EditTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                helper.autofit();
            }
        });
        textView.addOnLayoutChangeListener((View v, int left, int top, int right, int bottom,
                                            int oldLeft, int oldTop, int oldRight, int oldBottom) -> {
            // Only a change in width or height re-fits, so a layout pass that keeps the bounds
            // does nothing.
            if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                helper.autofit();
            }
        });
        // Before the first layout the width is zero, so this returns at once and the layout
        // listener does the first real fit.
        helper.autofit();
        return helper;
    }

    public AutofitHelper setEnabled(boolean enabled) {
        this.enabled = enabled;
        autofit();
        return this;
    }

    public AutofitHelper setHeightToFit(int heightToFit) {
        this.heightToFit = heightToFit;
        autofit();
        return this;
    }

    public AutofitHelper setFontFamily(String fontFamily) {
        // A null or empty name is ignored and no re-fit happens.
        if (!TextUtils.isEmpty(fontFamily)) {
            textView.setTypeface(TypefaceUtils.getTypeface(textView.getContext(), fontFamily));
            autofit();
        }
        return this;
    }

    /**
     * Converts the size from the given unit to pixels using the view's display metrics.
     */
    public AutofitHelper setMinTextSize(int unit, float size) {
        this.minTextSize = TypedValue.applyDimension(unit, size, textView.getResources().getDisplayMetrics());
        autofit();
        return this;
    }

    public AutofitHelper setPrecision(float precision) {
        this.precision = precision;
        autofit();
        return this;
    }

    public AutofitHelper setMaxTextSize(int unit, float size) {
        this.maxTextSize = TypedValue.applyDimension(unit, size, textView.getResources().getDisplayMetrics());
        autofit();
        return this;
    }

    private void autofit() {
        if (!enabled || isAdjusting) {
            return;
        }
        // Horizontal padding is excluded from the width, while heightToFit is used as given.
        int width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        if (width <= 0) {
            return;
        }
        // With no height limit, MAX_VALUE makes every height check pass.
        int height = heightToFit > 0 ? heightToFit : Integer.MAX_VALUE;
        CharSequence text = textView.getText();
        float size = fits(text, maxTextSize, width, height) ? maxTextSize : largestFittingSize(text, width, height);
        isAdjusting = true;
        // Pixels, because every stored size is already converted.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        isAdjusting = false;
    }

    /**
     * low only rises to sizes that fit. With min 16, max 48 and precision 0.5: 32 fits, so low is
     * 32; 40 fails, so high is 40; this goes on until the bounds are within 0.5. If nothing fits,
     * the minimum is returned.
     */
    private float largestFittingSize(CharSequence text, int width, int height) {
        float low = minTextSize;
        float high = maxTextSize;
        while (high - low > precision) {
            float mid = (low + high) / 2;
            if (fits(text, mid, width, height)) {
                low = mid;
            } else {
                high = mid;
            }
        }
        return low;
    }

    private boolean fits(CharSequence text, float size, int width, int height) {
        paint.set(textView.getPaint());
        paint.setTextSize(size);
        int maxLines = textView.getMaxLines();
        // Single-line text is checked by its unwrapped width, and one line's font spacing against
        // the height.
        if (maxLines == 1) {
            return paint.measureText(text, 0, text.length()) <= width && paint.getFontSpacing() <= height;
        }
        // Multi-line text is wrapped at the width with the view's line spacing and included
        // padding, then checked by line count and total height.
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                textView.getLineSpacingMultiplier(), textView.getLineSpacingExtra(), true);
        // Zero or less, which is what getMaxLines returns without a line limit, puts no cap on the
        // line count.
        return (maxLines <= 0 || layout.getLineCount() <= maxLines) && layout.getHeight() <= height;
    }
}
