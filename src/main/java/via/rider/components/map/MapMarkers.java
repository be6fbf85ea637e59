/*
 * Builds a proposal stop marker on MapMarkerIcon as a rounded bubble that stacks an optional bold
 * time line above an optional address line. The bubble is inserted as child 0, so the inherited
 * count badge still draws over it. Only PICKUP gets a black bubble with white text; every other
 * marker type is white with black text.
 */
package via.rider.components.map;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import via.rider.frontend.assignment.RideSupplier;

/**
 * The proposal's pickup or dropoff marker: a bubble with the time above the address.
 */
public class MapMarkers extends MapMarkerIcon {

    public enum MarkerType {
        PICKUP,
        PICKUP_ST,
        PICKUP_PUBLIC_TRANSPORT,
        ORIGIN,
        ORIGIN_ST,
        DROPOFF,
        DESTINATION
    }

    public MapMarkers(Context context, @Nullable String address, @Nullable String time, MarkerType markerType,
                      RideSupplier rideSupplier) {
        super(context);
        // 8dp in pixels: at density 2 it is 16px, which gives 16px side padding, 8px top and
        // bottom padding and a 16px corner radius.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        LinearLayout bubble = new LinearLayout(context);
        bubble.setOrientation(LinearLayout.VERTICAL);
        bubble.setGravity(Gravity.CENTER_HORIZONTAL);
        bubble.setPadding(padding, padding / 2, padding, padding / 2);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(padding);
        background.setColor(markerType == MarkerType.PICKUP ? Color.BLACK : Color.WHITE);
        bubble.setBackground(background);
        int textColor = markerType == MarkerType.PICKUP ? Color.WHITE : Color.BLACK;
        // A null or empty time or address skips that line, so a marker with neither is an empty
        // padded bubble.
        if (!TextUtils.isEmpty(time)) {
            bubble.addView(label(context, time, textColor, Typeface.BOLD));
        }
        if (!TextUtils.isEmpty(address)) {
            bubble.addView(label(context, address, textColor, Typeface.NORMAL));
        }
        // Index 0 keeps the bubble below any badge that setTvCount adds later.
        addView(bubble, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private static TextView label(Context context, String text, int color, int style) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(color);
        label.setTypeface(Typeface.DEFAULT, style);
        // Each label keeps to one line and ends with an ellipsis when it is given less width than
        // its text needs.
        label.setMaxLines(1);
        label.setEllipsize(TextUtils.TruncateAt.END);
        return label;
    }
}
