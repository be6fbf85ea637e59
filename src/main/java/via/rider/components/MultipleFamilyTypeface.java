/*
 * Swaps in a fixed typeface while keeping the bold and italic that the earlier paint state asked
 * for, applying the same change for drawing and measuring so measured widths match the drawn text.
 */
package via.rider.components;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Span that applies a given typeface, faking bold and italic where the typeface lacks the style
 * the paint had before.
 */
public class MultipleFamilyTypeface extends TypefaceSpan {
    private final Typeface typeface;

    public MultipleFamilyTypeface(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    private static void applyStyledTypeface(Paint paint, Typeface typeface) {
        int oldStyle;
        Typeface old = paint.getTypeface();
        if (old == null) {
            oldStyle = 0;
        } else {
            oldStyle = old.getStyle();
        }

        // Styles the old typeface had and the new one lacks are faked: old BOLD_ITALIC over a BOLD
        // typeface leaves only ITALIC, which is imitated with a -0.25 skew, while bold comes from
        // the typeface itself.
        int fake = oldStyle & ~typeface.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(typeface);
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        applyStyledTypeface(textPaint, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyStyledTypeface(paint, typeface);
    }
}
