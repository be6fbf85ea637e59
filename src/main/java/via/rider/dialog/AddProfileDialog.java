/*
 * Shows a confirm-or-dismiss dialog whose title, message and two button labels are fixed at
 * construction and copied into the layout in onCreate. The positive button reports onConfirm
 * through notifyResult. The negative button, the close icon and a cancel report onDismiss. A
 * button with an empty label is hidden rather than shown blank. For accessibility, opening the
 * window is announced as one string built from the same four texts.
 */
package via.rider.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import pickup.carts.R;

import via.rider.components.CustomButton;
import via.rider.components.CustomTextView;
import via.rider.infra.dialog.BaseDialog;
import via.rider.infra.logging.ViaLogger;

public class AddProfileDialog extends BaseDialog implements View.OnClickListener {

	private static final ViaLogger LOGGER = ViaLogger.getLogger(AddProfileDialog.class);

	private ImageView closeIcon;
	private CustomTextView titleView;
	private CustomTextView messageView;
	private CustomButton negativeButton;
	private CustomButton positiveButton;

	protected Activity activity;
	private AddProfileListener listener;

	private String titleText;
	private String messageText;
	private String negativeText;
	private String positiveText;

	public interface AddProfileListener {
		void onConfirm();

		void onDismiss();
	}

	public AddProfileDialog(Activity activity, String title, String message,
							String negativeButton, String positiveButton, AddProfileListener listener) {
		super(activity, R.style.CustomDialogTheme);
		this.activity = activity;
		this.listener = listener;

		this.titleText = title;
		this.messageText = message;
		this.negativeText = negativeButton;
		this.positiveText = positiveButton;
	}

	/**
	 * Replaces the default window-change announcement with one string. Title and message are
	 * joined with no divider between them. Then come a divider, the negative label, a divider, the
	 * positive label and a final divider. Each divider is added even when the label before it is
	 * empty. Example with divider "|" and texts "Delete?", "Sure", "No", "Yes":
	 * "Delete?Sure|No|Yes|". Other event types fall through to the base implementation.
	 */
	@Override
	public boolean dispatchPopulateAccessibilityEvent(@NonNull AccessibilityEvent event) {
		boolean consumed = false;
		if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {

			// This local shadows the messageText field, which is why the field is read through
			// this.messageText below.
			String messageText = "";
			String divider = activity.getResources().getString(R.string.talkback_divider);

			if (!TextUtils.isEmpty(titleText)) {
				messageText += this.titleText;
			}

			if (!TextUtils.isEmpty(this.messageText)) {
				messageText += this.messageText;
			}

			messageText += divider;

			if (!TextUtils.isEmpty(negativeText)) {
				messageText += this.negativeText;
			}

			messageText += divider;

			if (!TextUtils.isEmpty(positiveText)) {
				messageText += this.positiveText;
			}

			messageText += divider;

			event.getText().add(messageText);

			consumed = true;
		}

		if (!consumed) {
			consumed = super.dispatchPopulateAccessibilityEvent(event);
		}

		return consumed;
	}

	/**
	 * The negative button and the close icon both report a dismissal. The listener is notified
	 * before the dialog closes, so it runs while the dialog is still showing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnNegative:
				notifyResult(false);
				dismissIfShowing();
				break;

			case R.id.btnPositive:
				notifyResult(true);
				dismissIfShowing();
				break;

			case R.id.ivDeleteProfileClose:
				notifyResult(false);
				dismissIfShowing();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_profile_dialog);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimary));
		}

		// A back press or outside tap cancels the dialog and reports onDismiss. dismissIfShowing
		// calls dismiss, not cancel, so a button press does not trigger this listener a second
		// time.
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				notifyResult(false);
			}
		});

		titleView = (CustomTextView) findViewById(R.id.tvTitle);
		messageView = (CustomTextView) findViewById(R.id.tvMessage);
		closeIcon = (ImageView) findViewById(R.id.ivDeleteProfileClose);
		negativeButton = (CustomButton) findViewById(R.id.btnNegative);
		positiveButton = (CustomButton) findViewById(R.id.btnPositive);

		closeIcon.setOnClickListener(this);
		negativeButton.setOnClickListener(this);
		positiveButton.setOnClickListener(this);

		// When empty, the title and message keep the layout's text, unlike the buttons below,
		// which are hidden.
		if (!TextUtils.isEmpty(titleText)) {
			titleView.setText(titleText);
		}

		if (!TextUtils.isEmpty(messageText)) {
			messageView.setText(messageText);
		}

		if (!TextUtils.isEmpty(negativeText)) {
			negativeButton.setText(negativeText);
		} else {
			negativeButton.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(positiveText)) {
			positiveButton.setText(positiveText);
		} else {
			positiveButton.setVisibility(View.GONE);
		}
	}

	public void dismissIfShowing() {
		if (activity != null &&
				!activity.isFinishing() && isShowing()) {
			dismiss();
		}
	}

	private void notifyResult(boolean confirmed) {
		if (listener != null) {
			if (confirmed) {
				listener.onConfirm();
			} else {
				listener.onDismiss();
			}
		}
	}
}
