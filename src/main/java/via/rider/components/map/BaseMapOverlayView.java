/*
 * Base class for map overlay views that inflate their own layout into themselves. Every
 * constructor calls inflateLayout, which inflates the subclass's layout resource and records the
 * display size in pixels. measureWidth uses that size as an upper bound, and getRideRepository
 * hands out one lazily created repository per view.
 */
package via.rider.components.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;

import via.rider.infra.logging.ViaLogger;
import via.rider.repository.RideRepository;

public abstract class BaseMapOverlayView extends RelativeLayout {
    static {
        ViaLogger.getLogger(BaseMapOverlayView.class);
    }

    protected int screenHeight;
    protected int screenWidth;
    private RideRepository rideRepository;

    public BaseMapOverlayView(Context context) {
        super(context);
        inflateLayout();
    }

    public BaseMapOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public BaseMapOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    public BaseMapOverlayView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflateLayout();
    }

    @LayoutRes
    protected abstract int getLayoutResourceId();

    /**
     * Runs from the superclass constructor, before any subclass field initializers. Overrides must
     * call super first, because this method inflates the layout and sets the screen size fields.
     */
    @CallSuper
    protected void inflateLayout() {
        inflate(getContext(), getLayoutResourceId(), this);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Measures pView with AT_MOST specs bounded by the recorded screen size, which leaves its
     * measured size set, and returns the width. On a 1080-pixel-wide screen the result is at most
     * 1080.
     */
    public int measureWidth(View pView) {
        pView.measure(MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(screenHeight, MeasureSpec.AT_MOST));
        return pView.getMeasuredWidth();
    }

    protected RideRepository getRideRepository() {
        if (rideRepository == null) {
            rideRepository = new RideRepository(getContext());
        }
        return rideRepository;
    }
}
