/*
 * Builds a text view that hands text-size fitting to an AutofitHelper and configures that helper
 * from XML attributes. Each constructor chains to the matching superclass constructor and then
 * runs init. When there are no attributes, as with the code-only constructor, the helper keeps its
 * own defaults.
 */
package via.rider.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import via.rider.StyleableIds;

/**
 * A text view whose text size shrinks to fit its width (see {@link AutofitHelper}).
 */
public class AutofitTextView extends AppCompatTextView {

    private AutofitHelper helper;

    public AutofitTextView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public AutofitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        helper = AutofitHelper.create(this);
        if (attrs != null) {
            // Each index follows the order of StyleableIds.AutofitTextView: 4 enables fitting (on
            // by default), 1 is the height to fit, 0 the font family, 3 the precision and 2 the
            // maximum text size.
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.AutofitTextView, defStyleAttr, 0);
            helper.setEnabled(a.getBoolean(4, true));
            helper.setHeightToFit(a.getDimensionPixelSize(1, 0));
            helper.setFontFamily(a.getString(0));
            // Precision and maximum size default to -1, so only positive values reach the helper;
            // a missing, zero or negative attribute leaves the helper's own setting.
            float precision = a.getFloat(3, -1);
            if (precision > 0) {
                helper.setPrecision(precision);
            }
            int maxTextSize = a.getDimensionPixelSize(2, -1);
            if (maxTextSize > 0) {
                helper.setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
            }
            // Recycling returns the TypedArray for reuse, so it must come after the last read.
            a.recycle();
        }
    }
}
