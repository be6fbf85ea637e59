/*
 * A compound view that inflates the bottom support sheet layout into itself and exposes its resend
 * timer and four action buttons through a small API. Every constructor chains to the four-argument
 * one, which inflates the layout and then binds the child references, so every public method
 * relies on that binding having run at construction. setEnabledResend switches the resend and
 * call-me buttons as a pair, moving text colours, drawable tints and the timer's visibility in
 * opposite directions. A single click listener is shared by all four buttons, so the caller tells
 * them apart by view id.
 */
package via.rider.components.support;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import pickup.carts.R;

import via.rider.components.CustomTextView;

public class EnterVerificationBottomSupportSheet extends RelativeLayout {
	//region Members
	private View container;
	private CustomTextView resendTimerText;
	private CustomTextView resendCodeButton;
	private CustomTextView callMeButton;
	private CustomTextView contactSupportButton;
	private CustomTextView cancelButton;
	//endregion

	//region constructors
	public EnterVerificationBottomSupportSheet(Context context) {
		this(context, null);
	}
	public EnterVerificationBottomSupportSheet(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EnterVerificationBottomSupportSheet(Context context, AttributeSet attrs, int defStyleAttr) {
		this(context, attrs, defStyleAttr, 0);
	}

	/**
	 * Inflation happens here rather than in the shorter constructors, so each construction path
	 * inflates exactly once.
	 */
	public EnterVerificationBottomSupportSheet(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		inflateLayout(context, attrs);
	}

	private void inflateLayout(Context context, AttributeSet attrs){
		inflate(context, R.layout.bottom_support_sheet, this);
		bindViews();
	}
	private void bindViews(){
		container = findViewById(R.id.rlBottomSupportSheetContainer);
		resendTimerText = findViewById(R.id.resendingCodeTimer);
		resendCodeButton = findViewById(R.id.resendCode);
		callMeButton = findViewById(R.id.callMe);
		contactSupportButton = findViewById(R.id.contactSupport);
		cancelButton =  findViewById(R.id.cancelButton);
	}
	//endregion

	//region Public API
	public void hideContainer() {
		container.setVisibility(View.GONE);
	}

	public void showContainer() {
		container.setVisibility(View.VISIBLE);
	}

	public boolean isContainerVisible() {
		return container.getVisibility() == View.VISIBLE;
	}

	/**
	 * Enabled gives both buttons grey100 text and tint and hides the countdown; disabled shows the
	 * countdown and greys both to grey70. Contact support and cancel are never touched here.
	 */
	public void setEnabledResend(boolean enabled) {
		resendCodeButton.setEnabled(enabled);
		callMeButton.setEnabled(enabled);
		// Call-me text colour is chosen by ternary before the branch, while resend's text colour
		// is set inside each branch; both end up on the same colour.
		callMeButton.setTextColor(ContextCompat.getColor(getContext(),enabled ? R.color.color_grey100 : R.color.color_grey70));
		if(enabled) {
			int enabledColor = ContextCompat.getColor(getContext(), R.color.color_grey100);
			resendCodeButton.setTextColor(enabledColor);
			tintCompoundDrawables(resendCodeButton, enabledColor);
			tintCompoundDrawables(callMeButton, enabledColor);
			resendTimerText.setVisibility(View.GONE);
		} else {
			resendTimerText.setVisibility(View.VISIBLE);
			int disabledColor = ContextCompat.getColor(getContext(), R.color.color_grey70);
			resendCodeButton.setTextColor(disabledColor);
			tintCompoundDrawables(resendCodeButton, disabledColor);
			tintCompoundDrawables(callMeButton, disabledColor);
		}
	}

	/**
	 * The listener is attached to the four buttons instead of to this layout, so taps elsewhere on
	 * the sheet fire nothing and the handler should switch on v.getId().
	 */
	@Override
	public void setOnClickListener(OnClickListener onClickListener) {
		resendCodeButton.setOnClickListener(onClickListener);
		callMeButton.setOnClickListener(onClickListener);
		contactSupportButton.setOnClickListener(onClickListener);
		cancelButton.setOnClickListener(onClickListener);
	}

	/**
	 * Only replaces the text; whether the timer is shown is decided by setEnabledResend.
	 */
	public void setTimerText (CharSequence timerCharSquance) {
		resendTimerText.setText(timerCharSquance);
	}
	//endregion

	private void tintCompoundDrawables(CustomTextView button, int color) {
		// getCompoundDrawables returns the start, top, end and bottom slots, and empty slots are
		// null, hence the check. SRC_IN keeps each icon's shape and alpha but paints it entirely
		// in the given colour.
		for (Drawable drawable : button.getCompoundDrawables()) {
			if (drawable != null) {
				drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
			}
		}
	}
}
