/*
 * Gives a view a rounded-rectangle outline using the app's default radius, read once at
 * construction. For TOP or BOTTOM the rectangle is stretched past the opposite edge, so the
 * corners on that edge fall outside the view.
 */
package via.rider.components;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import pickup.carts.R;

import via.rider.ViaRiderApplication;

/**
 * Creates android rounded corners for all 4 corners, but can cancel rounding in certain sides
 */
public class CornerOutlineProvider extends ViewOutlineProvider {

    public enum OutlineEdge {TOP, BOTTOM, DEFAULT};

    private OutlineEdge edge;
    private int radius;

    public CornerOutlineProvider(OutlineEdge edge) {
        this.radius = ViaRiderApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.view_default_radius);
        this.edge = edge;
    }

    @Override
    public void getOutline(View view, Outline outline) {

        int topOffset = 0;
        int bottomOffset= 0;

        switch (edge) {
            case TOP:
                bottomOffset = radius;
                break;
            case BOTTOM:
                topOffset = radius;
                break;
            default:
                break;
        }
        // Example with radius 16 and TOP: the rect spans 0 to height+16, so only the top corners
        // round within the view.
        outline.setRoundRect(0,0-topOffset, view.getWidth(), view.getHeight()+bottomOffset,radius);

    }
}
