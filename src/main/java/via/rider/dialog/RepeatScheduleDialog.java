/*
 * Lists recurrence options for a ride in a vertical RecyclerView through RepeatOptionAdapter,
 * which is given the currently selected type. The dialog registers itself as the adapter's
 * listener, so it logs an analytics click with the option's type name before forwarding the option
 * to the caller's listener. It does not close on a pick. Back press and outside touch are
 * disabled, so it closes through the close icon or dismissIfShowing. Each show() also logs an
 * impression event.
 */
package via.rider.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Date;
import java.util.List;

import pickup.carts.R;

import via.rider.adapters.RepeatOptionAdapter;
import via.rider.frontend.assignment.status.RecurringSeriesOption;
import via.rider.frontend.assignment.status.RecurringSeriesType;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.logging.ViaLogger;

public class RepeatScheduleDialog extends Dialog implements View.OnClickListener, RepeatOptionAdapter.RepeatOptionListener {

	private static final ViaLogger LOGGER = ViaLogger.getLogger(RepeatScheduleDialog.class);

	// Views
	private RecyclerView optionsList;
	private ImageView closeIcon;

	// Data
	private List<RecurringSeriesOption> options;
	private Date date;

	// Activity
	private Activity activity;

	private RepeatOptionAdapter.RepeatOptionListener listener;

	// Members
	private RecurringSeriesType selectedOption;

	/**
	 * selectedOption may be null. It, options and date are handed to the adapter unchanged in
	 * onCreate.
	 */
	public RepeatScheduleDialog(@NonNull Activity context,
								@NonNull RepeatOptionAdapter.RepeatOptionListener listener,
								@Nullable RecurringSeriesType selectedOption,
								@NonNull Date date,
								@NonNull List<RecurringSeriesOption> options) {
		super(context, R.style.CustomDialogThemeFloating);
		this.activity = context;
		this.listener = listener;
		this.selectedOption = selectedOption;
		this.options = options;
		this.date = date;
	}

	public void dismissIfShowing() {
		if (activity != null &&
				!activity.isFinishing() && isShowing()) {
			dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivCloseIcon:
				dismissIfShowing();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.repeat_schedule_dialog);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimary));
		}

		setCanceledOnTouchOutside(false);
		setCancelable(false);

		// Back press and outside touch are disabled above, so this only runs on an explicit
		// cancel() call.
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dismissIfShowing();
			}
		});

		closeIcon = findViewById(R.id.ivCloseIcon);
		closeIcon.setOnClickListener(this);

		optionsList = findViewById(R.id.rvSchedulerRepeatOptions);
		optionsList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));

		// Passing this instead of the caller's listener routes every pick through onOptionClick
		// below, which logs it first.
		RepeatOptionAdapter repeatOptionAdapter = new RepeatOptionAdapter(
				options,
				this,
				selectedOption,
				date);

		optionsList.setAdapter(repeatOptionAdapter);

	}

	/**
	 * Logged after super.show(), so one impression is counted per call, including repeated shows
	 * of the same instance.
	 */
	@Override
	public void show() {
		super.show();
		AnalyticsLogger.logCustomEvent("recurrence_options_impression");
	}

	@Override
	public void onOptionClick(RecurringSeriesOption option) {
		AnalyticsLogger.logCustomProperty("recurrence_option_click",
				"recurrence_option",
				option.getType().name());

		if (listener != null) {
			listener.onOptionClick(option);
		}
	}
}
