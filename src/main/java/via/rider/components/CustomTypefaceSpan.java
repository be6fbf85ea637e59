/*
 * Replaces the paint's typeface when the spanned text is measured and again when it is drawn, so
 * layout and drawing agree. Any bold or italic that the old typeface had but the new one lacks is
 * faked on the paint.
 */
package via.rider.components;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import androidx.annotation.NonNull;

/**
 * Sets the typeface (e.g. one of the app's asset fonts) of the text it spans.
 */
public class CustomTypefaceSpan extends MetricAffectingSpan {

    private final Typeface typeface;

    public CustomTypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateMeasureState(@NonNull TextPaint paint) {
        apply(paint);
    }

    private void apply(Paint paint) {
        Typeface old = paint.getTypeface();
        // A paint with no typeface counts as normal style.
        int oldStyle = old != null ? old.getStyle() : 0;
        // These are the style bits of the old typeface that the new one lacks; an old BOLD_ITALIC
        // (3) with a new BOLD (1) leaves 2, which is ITALIC.
        int fake = oldStyle & ~typeface.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((fake & Typeface.ITALIC) != 0) {
            // A negative skew slants the glyphs to the right to imitate italic.
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(typeface);
    }
}
