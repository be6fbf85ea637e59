/*
 * Builds a map marker as a FrameLayout of child views and renders it into a bitmap for the map.
 * The constructor creates a hidden red oval count badge, and setTvCount puts that badge at the top
 * end corner as the last child, so it draws over every child added before it. getBitmap measures
 * the view at its natural content size, lays it out and draws it into a new ARGB_8888 bitmap.
 */
package via.rider.components.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A marker drawn as a small view into a bitmap for the map, with a badge counting the points it stands for.
 */
public abstract class MapMarkerIcon extends FrameLayout {

    private final TextView countView;

    public MapMarkerIcon(Context context) {
        super(context);
        countView = new TextView(context);
        countView.setTextColor(Color.WHITE);
        countView.setTextSize(10);
        countView.setGravity(Gravity.CENTER);
        GradientDrawable badge = new GradientDrawable();
        badge.setShape(GradientDrawable.OVAL);
        badge.setColor(Color.RED);
        countView.setBackground(badge);
        countView.setVisibility(GONE);
    }

    /**
     * Shows the count badge for more than one point.
     */
    public void setTvCount(int count) {
        countView.setText(String.valueOf(count));
        // The badge hides for a count of 0 or 1; a count of 3 shows "3".
        countView.setVisibility(count > 1 ? VISIBLE : GONE);
        // addView throws for a child that already has a parent, so the badge is removed first;
        // re-adding it also moves it to the end of the child list, on top of the rest.
        removeView(countView);
        addView(countView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public Bitmap getBitmap() {
        // UNSPECIFIED lets the view take its content size, and an empty view measures 0, so both
        // sides are clamped to 1 because createBitmap rejects a zero width or height.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        measure(unspecified, unspecified);
        int width = Math.max(getMeasuredWidth(), 1);
        int height = Math.max(getMeasuredHeight(), 1);
        // Layout must follow measure so that draw paints the children at their positions; each
        // call returns a new bitmap.
        layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }
}
