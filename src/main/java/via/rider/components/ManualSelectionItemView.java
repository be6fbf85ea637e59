/*
 * Text row with fixed 16dp padding and 16sp text. A tap reports the index from the latest bind
 * call to the public listener.
 */
package via.rider.components;

import android.content.Context;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One location row of the manual selection dialog; a tap hands its index to the listener.
 */
public class ManualSelectionItemView extends AppCompatTextView {

    public interface ManualSelectionItemListener {
        void onItemSelected(int index);
    }

    public ManualSelectionItemListener listener;

    private int index;

    public ManualSelectionItemView(Context context) {
        super(context);
        // 16dp converted to pixels and truncated; a density of 2.625 gives 42.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // The listener is read at tap time, so it can be set or replaced after construction; while
        // it is null, taps do nothing.
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemSelected(index);
            }
        });
    }

    /**
     * Can be called again to reuse the row; later taps report the newest index.
     */
    public void bind(String label, int index) {
        this.index = index;
        setText(label);
    }
}
