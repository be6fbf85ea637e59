package via.rider.components;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Custom layout manager which changes the default speed for the smooth scroller.
 */
public class DropoffSuggestionLayoutManager extends LinearLayoutManager {

	private LinearSmoothScroller smoothScroller;
	private boolean scrollEnabled = true;

	public DropoffSuggestionLayoutManager(final Context context) {
		super(context);
		smoothScroller = new LinearSmoothScroller(context) {
			//This controls the direction in which smoothScroll looks
			//for your view
			@Override
			public PointF computeScrollVectorForPosition(final int targetPosition) {
				return DropoffSuggestionLayoutManager.this.computeScrollVectorForPosition(targetPosition);
			}

			//This controls the speed in ms by which it scrolls between positions, this affects the time the scroll takes to reach the view
			@Override
			protected float calculateSpeedPerPixel(final DisplayMetrics displayMetrics) {
				// Milliseconds per pixel, which works out to 120 ms per inch. Example: at 480 dpi
				// that is 0.25 ms per pixel, so 1000 px take 250 ms.
				return 120.0F / displayMetrics.densityDpi;
			}
		};
	}

	/**
	 * Used to enable/disable horizontal scrolling.
	 * @param scrollEnabled Flag for scroller.
	 */
	public void setScrollEnabled(final boolean scrollEnabled) {
		this.scrollEnabled = scrollEnabled;
	}

	@Override
	public boolean canScrollHorizontally() {
		// When disabled, horizontal scrolling is refused for both user drags and programmatic
		// scrolls.
		return super.canScrollHorizontally() && scrollEnabled;
	}

	@Override
	public void smoothScrollToPosition(final RecyclerView recyclerView, final RecyclerView.State state, final int position) {
		// The same scroller instance is reused for every call. The recyclerView and state
		// arguments are not used.
		if(smoothScroller != null) {
			smoothScroller.setTargetPosition(position);
			startSmoothScroll(smoothScroller);
		}
	}

}
