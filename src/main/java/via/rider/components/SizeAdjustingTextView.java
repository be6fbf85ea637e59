package via.rider.components;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that shrinks its text, down to a minimum size, to fit its width.
 */
public class SizeAdjustingTextView extends AppCompatTextView {

    private AutofitHelper helper;

    public SizeAdjustingTextView(Context context) {
        super(context);
        helper = AutofitHelper.create(this);
    }

    public SizeAdjustingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = AutofitHelper.create(this);
    }

    public SizeAdjustingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        helper = AutofitHelper.create(this);
    }

    /**
     * @param minTextSize the smallest text size in pixels
     */
    public void setMinTextSize(int minTextSize) {
        helper.setMinTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        if (helper != null) {
            helper.setMaxTextSize(unit, size);
        }
    }
}
