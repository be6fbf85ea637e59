/*
 * Asks the rider to choose between two options under a header and an optional logo. Each option is
 * a clickable layout with its own explanation text. All content comes from the constructor and is
 * bound in onCreate. Back press and outside touch cannot cancel the dialog, so it closes through
 * the two options or the close icon. Choosing an option calls the matching listener method and
 * then dismisses. The close icon dismisses without calling the listener.
 */
package via.rider.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import pickup.carts.R;

import via.rider.components.CustomTextView;
import via.rider.infra.dialog.BaseDialog;

public class EditAllRidesDialog extends BaseDialog implements View.OnClickListener {

	private ImageView closeIcon;
	private LinearLayout positiveButton;
	private LinearLayout negativeButton;
	private CustomTextView headerView;
	private CustomTextView positiveExplanationView;
	private CustomTextView negativeExplanationView;
	private ImageView repeatLogo;

	private Activity activity;
	private EditAllRidesListener listener;

	private String headerText;
	private String positiveExplanation;
	private String negativeExplanation;
	private int logoResId;

	public interface EditAllRidesListener {
		void onPositiveClick();

		void onNegativeClick();
	}

	/**
	 * A resId of 0 means no logo; any other value is shown as the logo drawable.
	 */
	public EditAllRidesDialog(@NonNull Activity context, @NonNull EditAllRidesListener listener,
							  @NonNull String headerText, @NonNull String positiveExplanation,
							  @NonNull String negativeExplanation, @DrawableRes int resId) {
		super(context, R.style.CustomDialogThemeFloating);
		this.activity = context;
		this.listener = listener;
		this.positiveExplanation = positiveExplanation;
		this.negativeExplanation = negativeExplanation;
		this.headerText = headerText;
		this.logoResId = resId;
	}

	public void dismissIfShowing() {
		if (activity != null &&
				!activity.isFinishing() && isShowing()) {
			dismiss();
		}
	}

	/**
	 * In both option cases the listener runs before dismissal. The close icon calls neither
	 * listener method, so the caller gets no signal that the rider backed out.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnNegative:
				if (listener != null) {
					listener.onNegativeClick();
				}
				dismissIfShowing();
				break;

			case R.id.btnPositive:
				if (listener != null) {
					listener.onPositiveClick();
				}
				dismissIfShowing();
				break;

			case R.id.ivCloseIcon:
				dismissIfShowing();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_all_rides_layout);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
		}

		// With both of these off, back press and outside taps are ignored. The cancel listener
		// below then fires only on an explicit cancel() call.
		setCanceledOnTouchOutside(false);
		setCancelable(false);

		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dismissIfShowing();
			}
		});

		closeIcon = (ImageView) findViewById(R.id.ivCloseIcon);
		closeIcon.setOnClickListener(this);
		positiveButton = (LinearLayout) findViewById(R.id.btnPositive);
		positiveButton.setOnClickListener(this);
		negativeButton = (LinearLayout) findViewById(R.id.btnNegative);
		negativeButton.setOnClickListener(this);
		headerView = (CustomTextView) findViewById(R.id.tvMessageHeader);
		positiveExplanationView = (CustomTextView) findViewById(R.id.tvPositiveExplanation);
		negativeExplanationView = (CustomTextView) findViewById(R.id.tvNegativeExplanation);
		repeatLogo = findViewById(R.id.ivRepeatLogo);

		// Texts are set without empty checks, so an empty string shows as a blank view.
		headerView.setText(headerText);
		positiveExplanationView.setText(positiveExplanation);
		negativeExplanationView.setText(negativeExplanation);
		// Android never assigns 0 as a resource id, so 0 serves as "no logo" and hides the image
		// view.
		if (logoResId != 0) {
			repeatLogo.setImageResource(logoResId);
			repeatLogo.setVisibility(View.VISIBLE);
		} else {
			repeatLogo.setVisibility(View.GONE);
		}
	}
}
