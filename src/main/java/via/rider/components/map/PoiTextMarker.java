/*
 * Shows one line of text on a rounded background as a point of interest marker. The background
 * drawable is kept in a field so its colour can change after construction. Text, text colour and
 * background colour are set separately, and a null colour keeps the current one.
 */
package via.rider.components.map;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * A point of interest marker showing the point's short description on a rounded label.
 */
public class PoiTextMarker extends MapMarkerIcon {

    private final TextView textView;
    private final GradientDrawable background = new GradientDrawable();

    public PoiTextMarker(Context context) {
        super(context);
        // 6dp in pixels; the side padding and corner radius are twice that, so at density 2 they
        // are 12px and 24px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        background.setCornerRadius(padding * 2);
        textView = new TextView(context);
        textView.setPadding(padding * 2, padding, padding * 2, padding);
        textView.setBackground(background);
        textView.setMaxLines(1);
        // Index 0 keeps the label below the count badge that the base class can add.
        addView(textView, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setMarkerTextColor(@Nullable Integer color) {
        if (color != null) {
            textView.setTextColor(color);
        }
    }

    public void setMarkerBackgroundColor(@Nullable Integer color) {
        if (color != null) {
            // The colour changes the shared drawable, so it applies to the label without setting
            // the background again.
            background.setColor(color);
        }
    }
}
