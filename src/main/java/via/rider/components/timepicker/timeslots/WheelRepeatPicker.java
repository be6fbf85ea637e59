/*
 * Shows the repeat options of a scheduled ride as a wheel of option titles and reports the chosen
 * RecurringSeriesOption. setOptions replaces the adapter and then selects the option matching the
 * given type, falling back to the first one. Every selection goes through onItemSnapped, which
 * clamps the position into the option list before onItemSelected tells the listener. Without
 * options, both the listener and getSelectedItem fall back to a one-time (OT) option with empty
 * strings.
 */
package via.rider.components.timepicker.timeslots;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;
import java.util.List;

import via.rider.components.timepicker.WheelAdapter;
import via.rider.components.timepicker.WheelPicker;
import via.rider.frontend.assignment.status.RecurringSeriesOption;
import via.rider.frontend.assignment.status.RecurringSeriesType;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ListUtils;

/**
 * Wheel picker for choosing how a scheduled ride repeats.
 */
public class WheelRepeatPicker extends WheelPicker<RecurringSeriesOption> {

	private final static ViaLogger logger = ViaLogger.getLogger(WheelRepeatPicker.class);
	private RepeatOptionListener repeatOptionListener;
	private List<RecurringSeriesOption> options;
	private WheelAdapter adapter;

	public WheelRepeatPicker(Context context) {
		this(context, null);
	}

	public WheelRepeatPicker(Context context, @Nullable AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}

	public WheelRepeatPicker(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
		this(context, attributeSet, defStyleAttr, 0);
	}

	public WheelRepeatPicker(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
		super(context, attributeSet, defStyleAttr, defStyleRes);
	}

	@Override
	protected void onItemSnapped(int position, String item) {
		if(options != null && !options.isEmpty()){
			// Positions outside the option list are reset to the first option.
			if (position < 0 ||  options.size() <= position) {
				position = 0;
			}
			setSelectedItemPosition(position);
			onItemSelected(position, item);
		}
	}

	public RecurringSeriesOption getSelectedItem(){
		if(options != null && getCurrentItemPosition() >= 0 && options.size() > getCurrentItemPosition()){
			return options.get(getCurrentItemPosition());
		}else {
			// Without options or a valid position the result is a one-time option with empty
			// strings, never null.
			return new RecurringSeriesOption(RecurringSeriesType.OT, "", "");
		}
	}

	@Override
	protected void onItemSelected(int position, String item) {
		logger.debug("Repeat: onItemSelected, pos = " + position + "; item = " + item);
		if (repeatOptionListener != null) {
			// Only the position picks the option; the label string is used for logging alone.
			repeatOptionListener.onRepeatOptionSelected(options != null && !options.isEmpty() ? options.get(position) : new RecurringSeriesOption(RecurringSeriesType.OT,
							"",
							""));
		}
	}


	public void setRepeatOptionSelectionListener(RepeatOptionListener listener) {
		this.repeatOptionListener = listener;
	}

	@Override
	protected String getItemLabel(RecurringSeriesOption option) {
		// A null option or title shows as an empty label.
		return option != null && option.getTitle() != null ? option.getTitle() : "";
	}

	@Override
	protected String getCurrentTimeText() {
		return null;
	}

	@Override
	public int getDefaultItemPosition() {
		return 0;
	}

	public void setOptions(@NonNull List<RecurringSeriesOption> options,@Nullable RecurringSeriesType selectedType, @Nullable Date date) {
		logger.debug("Repeat: set options");
		this.options = options;
		adapter = new WheelAdapter();
		// Labels follow the list order, so wheel position i always means options.get(i).
		adapter.setItems(io.reactivex.Observable.fromIterable(options).map(this::getItemLabel).toList().blockingGet());
		setAdapter(adapter);
		selectByType(options, selectedType);
	}

	private void selectByType(@NonNull List<RecurringSeriesOption> options, @Nullable RecurringSeriesType selectedType){
		// Selects the first option of the matching type and stops; with no type, no options or no
		// match it selects position 0.
		if (selectedType != null && !ListUtils.isEmpty(options)) {
			for (int i = 0; i < options.size(); i++) {
				if (selectedType.equals(options.get(i).getType())) {
					onItemSnapped(i, options.get(i).getTitle());
					return;
				}
			}
		}
		onItemSnapped(0, "");
	}

	public RecurringSeriesOption findOptionByType(@NonNull RecurringSeriesType type){
		if(options != null && !options.isEmpty()) {
			for (RecurringSeriesOption option : options) {
				// type must not be null, since equals is called on it; returns the first match or
				// null.
				if (type.equals(option.getType())) {
					return option;
				}
			}
		}
		return null;
	}

	public void setSelectedItem(@Nullable RecurringSeriesType selectedType) {
		selectByType(options, selectedType);
	}

	public interface RepeatOptionListener {
		void onRepeatOptionSelected(@NonNull RecurringSeriesOption option);
	}
}
