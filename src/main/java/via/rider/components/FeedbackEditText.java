package via.rider.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * EditText which interfaces when the user wants to leave the view
 * without providing any feedback.
 */
public class FeedbackEditText extends CustomEditText {

	private BackListener backListener;

	public FeedbackEditText(final Context context) {
		super(context);
	}

	public FeedbackEditText(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public FeedbackEditText(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	public interface BackListener {
		/**
		 * Called when the back key is released.
		 */
		void onBack();
	}

	@Override
	public boolean onKeyPreIme(final int keyCode, final KeyEvent event) {
		// Runs before the input method handles the key, so the listener hears back even while the
		// keyboard is open. It fires only on key release.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			if(backListener != null) {
				backListener.onBack();
			}
		}
		// The event is still dispatched after notifying, so the listener does not consume the back
		// press.
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Set a listener which can react when the back button is pressed.
	 * @param backListener listener.
	 */
	public void setBackListener(final BackListener backListener) {
		this.backListener = backListener;
	}
}
