/*
 * One row of the history details support list: it inflates a title and a divider into itself, and
 * the owning sheet sets the title and hides the divider on the last row.
 */
package via.rider.components.support;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import pickup.carts.R;

import via.rider.components.CustomTextView;
import via.rider.infra.logging.ViaLogger;

public class HistoryDetailsBottomSheetElement extends LinearLayout {

    private CustomTextView titleText;
    @SuppressWarnings("unused")
    private static final ViaLogger LOGGER = ViaLogger.getLogger(HistoryDetailsBottomSheetElement.class);
    private View divider;

    public HistoryDetailsBottomSheetElement(Context context) {
        this(context, null);
    }

    public HistoryDetailsBottomSheetElement(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HistoryDetailsBottomSheetElement(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public HistoryDetailsBottomSheetElement(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        inflateLayout(context, attrs);
    }

    /**
     * The child references are bound straight after inflation, so setTitle and
     * setBottomDividerVisible can only be called after construction.
     */
    private void inflateLayout(Context context, AttributeSet attrs) {
        inflate(context, R.layout.history_details_bottom_sheet_element, this);
        titleText = findViewById(R.id.tvBottomSheetElement);
        divider = findViewById(R.id.bottomSheetElementDivider);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden divider takes no space and the row becomes shorter.
     */
    public void setBottomDividerVisible(boolean visible){
        divider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    public void setTitle(@NonNull String title) {
        titleText.setText(title);
    }
}
