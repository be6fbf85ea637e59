/*
 * Inflates one of two driver-info layouts, vertical or horizontal, into this ConstraintLayout,
 * based on an orientation attribute. init records which child ids belong to the chosen layout, and
 * the getters use those ids to find the photo, call button and name views.
 */
package via.rider.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import pickup.carts.R;

import via.rider.StyleableIds;

/**
 * Merger of {@link CircleImageView} with {@link CallDriverView}.
 */
public class DriverInfoView extends ConstraintLayout {

	/**
	 * Assigned in init to match the inflated layout. The getters read them, so they have to be set
	 * before any getter is called.
	 */
	@IdRes private int photoViewId;
	@IdRes private int callButtonId;
	@IdRes private int nameViewId;

	public DriverInfoView(final Context context) {
		super(context);
		init(null);
	}

	public DriverInfoView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public DriverInfoView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs);
	}

	private void init(@Nullable final AttributeSet attrs) {
		// Defaults to 1, the vertical layout, when there are no attributes or the attribute is
		// absent.
		int orientation = 1;
		@LayoutRes
		int layout;

		if(attrs != null) {
			final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableIds.DriverInfoView);
			orientation = typedArray.getInt(0, 1);
			typedArray.recycle();
		}

		// Orientation 1 selects the vertical layout
		if(orientation == 1) {
			layout = R.layout.view_driver_info_vertical;
			photoViewId = R.id.ivDriverPhoto;
			callButtonId = R.id.ivCallDriver;
			nameViewId = R.id.tvDriverName;
		} else {
			// Any orientation value other than 1 selects the horizontal layout and its ids.
			layout = R.layout.view_driver_info_horizontal;
			photoViewId = R.id.ivDriverPhotoHorizontal;
			callButtonId = R.id.ivCallDriverHorizontal;
			nameViewId = R.id.tvDriverNameHorizontal;
		}

		// Attaches the inflated children directly to this view, so findViewById on this view finds
		// them.
		ViewGroup.inflate(getContext(), layout, this);
	}

	public CallDriverView getCallDriverView() {
		// Looks the view up on every call instead of caching it.
		return findViewById(callButtonId);
	}

	public CircleImageView getDriverImageView() {
		return findViewById(photoViewId);
	}

	public TextView getDriverNameTextView() {
		return findViewById(nameViewId);
	}

}
