package via.rider.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import pickup.carts.R;

import via.rider.components.timepicker.timeslots.WheelDayPicker;
import via.rider.infra.logging.ViaLogger;

/**
 * end date pre book ride dialog
 */
public class EndDateDialog extends Dialog implements View.OnClickListener{

    static {
        ViaLogger.getLogger(EndDateDialog.class);
    }

    /**
     * activity
     */
    private Activity activity;
    /**
     * listener
     */
    private OnEndDateSelectedListener listener;
    /**
     * close icon
     */
    private ImageView closeIcon;
    /**
     * end of repeat plan day picker
     */
    private WheelDayPicker dayPicker;
    /**
     * days in plan
     */
    private List<Calendar> days;
    /**
     * selected end date
     */
    private Date selectedDate;
    /**
     * update button
     */
    private LinearLayout updateButton;

    /**
     * Default constructor
     *
     * @param activity activity
     */
    public EndDateDialog(@NonNull Activity activity, @NonNull List<Calendar> days, @NonNull Date selectedDate, @NonNull OnEndDateSelectedListener listener) {
        // days and selectedDate are only stored here. They reach the picker in onCreate.
        super(activity, R.style.CustomDialogThemeFloating);
        this.activity = activity;
        this.listener = listener;
        this.days = days;
        this.selectedDate = selectedDate;
    }

    /**
     * selected end date
     * @return selected end date
     */
    public Date getSelectedDate() {
        // Reads the picker's current position, not the selectedDate passed in. dayPicker is
        // assigned in onCreate, so this needs the dialog to have been created first.
        return dayPicker.getCurrentDate();
    }

    /**
     * on click callback
     *
     * @param view which view clicked
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivCloseIcon:
                dismissSafely();
                break;
            case R.id.llUpdateEndDateBtn:
                if (null != listener) {
                    // The picker's date is read and reported before the dialog is dismissed.
                    listener.onEndDateSelected(getSelectedDate());
                }
                dismissSafely();
                break;
        }
    }

    /**
     * on create method
     *
     * @param savedInstanceState saved instance state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.end_ride_repetition_layout);
        // device design
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        }
        dayPicker = findViewById(R.id.dpEndDatePicker);
        dayPicker.setShowNow(false);
        // The days must be set before getPositionForDate below, because positions are looked up in
        // this list.
        dayPicker.setDays(days);
        if (null != selectedDate) {
            int position = dayPicker.getPositionForDate(selectedDate);
            // -1 means selectedDate is not among the days. The picker then keeps its default
            // position.
            if (-1 != position) {
                dayPicker.setSelectedItemPosition(position);
            }
        }
        closeIcon = findViewById(R.id.ivCloseIcon);
        closeIcon.setOnClickListener(this);
        updateButton = findViewById(R.id.llUpdateEndDateBtn);
        updateButton.setOnClickListener(this);
        // cancel the dialog
        setCanceledOnTouchOutside(false);
        // Back presses and outside touches do nothing, so only the close icon and the update
        // button close the dialog. The cancel listener runs only on an explicit cancel() call.
        setCancelable(false);
        // listen to user's cancel action
        setOnCancelListener(dialogInterface -> dismissSafely());
    }

    /**
     * try to dismiss the dialog safely
     */
    public void dismissSafely() {
        // if activity still exist and dialog still showing
        if (null != activity &&
                !activity.isFinishing() &&
                isShowing()) {
            // Skipped while the activity is finishing or the dialog is not showing, so repeated
            // calls have no further effect.
            dismiss();
        }
    }

    /**
     * end date selected listener
     */
    public interface OnEndDateSelectedListener {
        /**
         * end date selected
         * @param selectedEndDate handle new selected end date
         */
        void onEndDateSelected(Date selectedEndDate);
    }
}
