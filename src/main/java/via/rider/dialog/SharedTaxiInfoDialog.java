/*
 * Fills the title, subtitle, body and button label from the announcement in onCreate, hiding any
 * text view whose text is empty. The got-it button, the close icon and a cancel all end in
 * acknowledge, which hides the progress bar and calls onAcknowledged. The dialog does not dismiss
 * itself there, so closing is left to the caller through dismissIfShowing. Back press and outside
 * touch are disabled.
 */
package via.rider.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import pickup.carts.R;

import via.rider.components.CustomButton;
import via.rider.components.CustomTextView;
import via.rider.infra.dialog.BaseDialog;
import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.entity.announcement.AnnouncementButton;

/**
 * Displays an explanation of shared taxi,
 * taken from an announcement.
 */
public class SharedTaxiInfoDialog extends BaseDialog implements View.OnClickListener {

	// Views
	private CustomTextView titleView;
	private CustomTextView subtitleText;
	private CustomTextView bodyText;
	private ImageView closeIcon;
	private CustomButton gotItButton;
	private ProgressBar progressBar;


	// Interface
	private SharedTaxiInfoListener listener;

	// Activity
	private Activity activity;

	// Members
	private Announcement announcement;

	public interface SharedTaxiInfoListener {
		void onAcknowledged();
	}

	public SharedTaxiInfoDialog(Activity context, Announcement announcement, SharedTaxiInfoListener listener) {
		super(context, R.style.CustomDialogThemeFloating);
		this.activity = context;
		this.listener = listener;
		this.announcement = announcement;
	}

	/**
	 * Does nothing at all when the listener is null, including leaving the progress bar as it is.
	 */
	private void acknowledge() {
		if (listener != null) {
			progressBar.setVisibility(View.GONE);
			listener.onAcknowledged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnGotIt:
			case R.id.ivCloseIcon:
				acknowledge();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shared_taxi_info_dialog_layout);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimary));
		}

		setCanceledOnTouchOutside(false);
		setCancelable(false);

		// Cancelling is disabled above, so this only runs on an explicit cancel() call.
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				acknowledge();
			}
		});

		progressBar = findViewById(R.id.progress_in_dialog);
		titleView = (CustomTextView) findViewById(R.id.tvTitle);
		subtitleText = (CustomTextView) findViewById(R.id.tvSubtitle);
		bodyText = (CustomTextView) findViewById(R.id.tvBody);
		closeIcon = (ImageView) findViewById(R.id.ivCloseIcon);
		gotItButton = (CustomButton) findViewById(R.id.btnGotIt);

		// Listeners are attached before the null-announcement return, so the buttons still
		// acknowledge when there is no content. The views then keep their layout defaults.
		closeIcon.setOnClickListener(this);
		gotItButton.setOnClickListener(this);

		if (null == announcement) {
			return;
		}

		// Title
		if (!TextUtils.isEmpty(announcement.getTitle())) {
			titleView.setText(announcement.getTitle());
			titleView.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.GONE);
		}

		// Subtitle
		if (!TextUtils.isEmpty(announcement.getSubtitle())) {
			subtitleText.setText(announcement.getSubtitle());
			subtitleText.setVisibility(View.VISIBLE);
		} else {
			subtitleText.setVisibility(View.GONE);
		}

		// Body
		if (!TextUtils.isEmpty(announcement.getBody())) {
			bodyText.setText(announcement.getBody());
			bodyText.setVisibility(View.VISIBLE);
		} else {
			bodyText.setVisibility(View.GONE);
		}

		// Main button
		if (announcement.getButtons() != null && !announcement.getButtons().isEmpty()) {
			for (AnnouncementButton mainButton : announcement.getButtons()) {
				if (!TextUtils.isEmpty(mainButton.getLabel())) {
					String buttonLabel = mainButton.getLabel();
					if (!TextUtils.isEmpty(buttonLabel)) {
						gotItButton.setText(buttonLabel);
						break;
					}
				}
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Skips dismissing when the host activity is finishing or the dialog is not showing.
	 */
	public void dismissIfShowing() {
		if (activity != null &&
				!activity.isFinishing() && isShowing()) {
			dismiss();
		}
	}
}
