/*
 * An overlay that lists support options for a trip and animates them in and out. setOptions
 * rebuilds the rows, measures their total height into contentHeight and then starts the show
 * animation. Show and hide each run two animations together: an alpha fade of the whole view and a
 * height change on the options list driven by contentHeight. The animating flag is set when either
 * animation starts and cleared when the fade ends, so isOpen is false mid-animation and taps on
 * the container are ignored until the sheet has settled.
 */
package via.rider.components.support;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

import pickup.carts.R;

import via.rider.activities.HistoryDetailsActivity;
import via.rider.components.SingleClickListener;
import via.rider.AppConstants;
import via.rider.frontend.support.SupportListItem;
import via.rider.infra.interfaces.ActionCallback;
import via.rider.infra.logging.ViaLogger;

public class HistoryDetailsSupportBottomSheet extends RelativeLayout {

	private LinearLayout optionsList;

	@SuppressWarnings("unused")
	private static final ViaLogger LOGGER = ViaLogger.getLogger(HistoryDetailsActivity.class);
	private View container;
	private static final Long SHOW_DURATION = 300L;
	private static final Long HIDE_DURATION = 200L;
	/**
	 * Natural height of the options list, measured in setOptions; the height animations scale
	 * between 0 and this value, and it stays 0 until options are first set.
	 */
	private int contentHeight;
	private boolean animating;

	public HistoryDetailsSupportBottomSheet(Context context) {
		this(context, null);
	}

	public HistoryDetailsSupportBottomSheet(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HistoryDetailsSupportBottomSheet(Context context, AttributeSet attrs, int defStyleAttr) {
		this(context, attrs, defStyleAttr, 0);
	}

	public HistoryDetailsSupportBottomSheet(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		inflateLayout(context, attrs);
	}

	private void inflateLayout(Context context, AttributeSet attrs) {
		inflate(context, R.layout.history_details_bottom_sheet, this);
		container = findViewById(R.id.llHistoryDetailsBottomSheetContainer);
		// A tap on the backdrop container closes the sheet only when it is fully open, so a tap
		// during an animation does not start a second, overlapping one.
		container.setOnClickListener(view -> {
			if (isOpen()) {
				hideWithAnimation();
			}
		});
		optionsList = findViewById(R.id.llHistoryDetailsBottomSheetOptionsList);
	}

	public boolean isOpen() {
		return getVisibility() == View.VISIBLE && !animating;
	}

	public void hideWithAnimation() {
		animating = true;
		// Alpha runs from defaultZoom to minZoom over 200 ms, while the list shrinks over the same
		// duration.
		ObjectAnimator fade = ObjectAnimator.ofFloat(this, View.ALPHA, AppConstants.defaultZoom.floatValue(), AppConstants.minZoom.floatValue()).setDuration(HIDE_DURATION);
		fade.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Visibility becomes GONE only after the fade ends, so the view stays drawn while
				// it fades.
				setVisibility(View.GONE);
				animating = false;
			}
		});
		Animation elementsAnimation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// Earlier frames shrink linearly: with contentHeight 300 at time 0.25 the height
				// is 300 - 75 = 225. The last frame sets GONE instead of height 0, which leaves
				// the layout params at their last shrunk value.
				if (interpolatedTime == 1) {
					optionsList.setVisibility(View.GONE);
				} else {
					optionsList.getLayoutParams().height = contentHeight - (int) (contentHeight * interpolatedTime);
					optionsList.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		elementsAnimation.setDuration(HIDE_DURATION);
		fade.start();
		optionsList.startAnimation(elementsAnimation);
	}

	public void showWithAnimation() {
		animating = true;
		ObjectAnimator fade = ObjectAnimator.ofFloat(this, View.ALPHA, AppConstants.minZoom.floatValue(), AppConstants.defaultZoom.floatValue()).setDuration(SHOW_DURATION);
		fade.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				animating = false;
			}

			@Override
			public void onAnimationStart(Animator animation) {
				// Becoming VISIBLE when the fade starts lets a GONE sheet appear from alpha
				// minZoom.
				setVisibility(View.VISIBLE);
			}
		});
		// The list starts at one pixel tall before it is shown, so it grows from almost nothing
		// instead of drawing at full height before the first frame.
		optionsList.getLayoutParams().height = 1;
		optionsList.setVisibility(View.VISIBLE);
		Animation elementsAnimation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// Height tracks contentHeight times progress, so 300 at 0.5 gives 150. The last
				// frame switches to WRAP_CONTENT so the list can resize naturally afterwards.
				optionsList.getLayoutParams().height = interpolatedTime == 1 ? LayoutParams.WRAP_CONTENT : (int) (contentHeight * interpolatedTime);
				optionsList.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		elementsAnimation.setDuration(SHOW_DURATION);
		fade.start();
		optionsList.startAnimation(elementsAnimation);
	}

	/**
	 * Rows replace any earlier ones, and every call ends by opening the sheet, even for an empty
	 * list. A null callback leaves rows clickable but inert, and each row's tag holds the item's
	 * action id.
	 */
	public void setOptions(List<SupportListItem> options, ActionCallback<SupportListItem> actionCallback) {
		clearOptions();
		for (int i = 0; i < options.size(); i++) {
			HistoryDetailsBottomSheetElement element = new HistoryDetailsBottomSheetElement(getContext());
			SupportListItem item = options.get(i);
			element.setTitle(item.getItemTitle());
			element.setOnClickListener(new SingleClickListener() {
				@Override
				public void onSingleClick(View v) {
					if (actionCallback != null) {
						actionCallback.call(item);
					}
				}
			});
			// The divider goes on every row but the last: with three options, rows 0 and 1 show it
			// and row 2 does not.
			element.setBottomDividerVisible(i < options.size() - 1);
			element.setTag(item.getActionId());
			optionsList.addView(element);
		}
		// A zero MeasureSpec is UNSPECIFIED, so the list reports its natural height. This must run
		// after the rows are added and before showWithAnimation, which reads contentHeight.
		optionsList.measure(0, 0);
		contentHeight = optionsList.getMeasuredHeight();
		showWithAnimation();
	}

	/**
	 * Only removes the rows; contentHeight and visibility are left as they are.
	 */
	public void clearOptions() {
		optionsList.removeAllViews();
	}
}
