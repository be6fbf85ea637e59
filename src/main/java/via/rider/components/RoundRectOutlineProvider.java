/*
 * Builds a rounded-rect outline from the view background's bounds, scaled about their centre by
 * width and height percentages, then shifted down by offsetY.
 */
package via.rider.components;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

public class RoundRectOutlineProvider extends ViewOutlineProvider {

    /**
     * Scratch rect reused by each getOutline call and overwritten from the background every time.
     */
    private Rect bounds = new Rect();
    private float widthScale;
    private float heightScale;
    private int radius;
    private int offsetY;

    public RoundRectOutlineProvider(int radius, int widthPercent, int heightPercent, int offsetY) {
        super();
        this.radius = radius;
        this.offsetY = offsetY;
        widthScale = toScale(widthPercent);
        heightScale = toScale(heightPercent);
    }

    private void applyInsets() {
        float width = bounds.width() * widthScale;
        float height = bounds.height() * heightScale;

        float insetX = (bounds.width() - width) / 2;
        float insetY = (bounds.height() - height) / 2;

        // Example: width 200 at 90% gives 180, insetX 10, so left moves in by 10 and right by 10;
        // percents above 100 give negative insets that enlarge the rect.
        bounds.set((int) (bounds.left + insetX), (int) (bounds.top + insetY), (int) (bounds.right - insetX), (int) (bounds.bottom - insetY));
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // Requires the view to have a background drawable; insets are applied before the vertical
        // offset.
        view.getBackground().copyBounds(bounds);
        applyInsets();
        bounds.offset(0, offsetY);
        outline.setRoundRect(bounds, radius);
    }

    private float toScale(int percent) {
        // Turns a percent into a multiplier: 90 gives 0.9, 100 gives 1.0, 150 gives 1.5.
        return 1 + ((float) (percent - 100)) / 100;
    }
}
