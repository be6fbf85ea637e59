/*
 * An image view with a checked flag that is added to its drawable state, so state-list drawables
 * can react to state_checked. The initial value can come from an XML attribute, and setChecked
 * tells an optional listener about real changes only.
 */
package via.rider.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageView;

import via.rider.StyleableIds;

public class CheckableImageView extends AppCompatImageView implements Checkable {

    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    private boolean checked;
    private OnCheckListener checkListener;

    public CheckableImageView(Context context) {
        this(context, null);
    }

    public CheckableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attributeSet) {

        TypedArray ta = context.obtainStyledAttributes(attributeSet, StyleableIds.CheckableImageView);
        int count = ta.getIndexCount();
        // Loops only over attributes actually present; getIndex returns the position within the
        // styleable array, which is what the comparison below checks.
        for (int i = 0; i < count; i++) {
            int attr = ta.getIndex(i);
            // index 0 is the "checked" attribute
            if (attr == 0) {
                setChecked(ta.getBoolean(attr, false));
            }
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraws so a drawable that changed with the new state is shown.
        invalidate();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {

        // The early return skips the refresh and the callback when nothing changed; for example,
        // setChecked(true) twice notifies the listener once.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        // Makes the view rebuild its drawable state through onCreateDrawableState below.
        refreshDrawableState();
        if (this.checkListener != null) {
            this.checkListener.onCheckChanged(checked);
        }
    }

    public void setOnCheckListener(OnCheckListener listener) {
        this.checkListener = listener;
    }

    @Override
    public void toggle() {
        setChecked(!this.checked);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so state_checked can be merged into the returned array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    public interface OnCheckListener {
        void onCheckChanged(boolean checked);
    }
}
