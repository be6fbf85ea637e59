/*
 * Full-screen, non-cancelable confirmation shown for a prescheduled ride response, with a got-it
 * button and an optional book-return button. The constructor copies what it needs from the
 * PrescheduledRideResponse. For RESERVED confirmations it builds a message whose time placeholders
 * are replaced by formatted times in bold; other types show the response message as is. onCreate
 * binds these values to the views, and both buttons go through finishWithAction, which notifies
 * the optional ConfirmationListener before dismissing.
 */
package via.rider.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;

import pickup.carts.R;

import via.rider.components.CustomButton;
import via.rider.components.CustomTextView;
import via.rider.components.CustomTypefaceSpan;
import via.rider.frontend.assignment.ReservationType;
import via.rider.frontend.response.PrescheduledRideResponse;
import via.rider.infra.utils.ObjectUtils;
import via.rider.util.TextViewUtils;
import via.rider.util.DateUtils2;
import via.rider.util.TypefaceUtils;

/**
 * PreScheduleConfirmationDialog : used to show prescheduling response and provide an option to book a return ride.
 */
public class PreScheduleConfirmationDialog extends Dialog {

    private final String title;
    private final SpannableString message;
    private final String responseButtonText;
    private final String bookReturnButtonText;
    private final boolean bookReturnAllowed;
    /**
     * Set through setConfirmationListener and may stay null, in which case button taps only
     * dismiss.
     */
    private ConfirmationListener listener;

    public PreScheduleConfirmationDialog(@NonNull Context context, PrescheduledRideResponse response, boolean returnRideAllowed) {
        super(context, R.style.DialogFullScreen);

        title = response.getTitle();
        bookReturnAllowed = returnRideAllowed;

        // buildMessage runs from the constructor, so the bold typeface lookup uses the context
        // already passed to super.
        if (ReservationType.RESERVED.equals(response.getConfirmationType())) {
            message = buildMessage(response);
        } else {
            message = new SpannableString(response.getResponseMessage());
        }

        responseButtonText = response.getResponseButtonText();
        bookReturnButtonText = response.getBookReturnButtonText();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_preschedule_confirmation);
        // Back presses and outside touches cannot close it, so the two buttons are the only way
        // out.
        setCancelable(false);

        Button bookReturnBtn = (CustomButton) findViewById(R.id.btnBookReturn);
        Button gotItBtn = (CustomButton) findViewById(R.id.btnGotIt);

        CustomTextView titleTv = findViewById(R.id.tvTitle);
        CustomTextView messageTv = findViewById(R.id.tvMessage);

        messageTv.setMinAutoTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.ultra_small_text_size));

        titleTv.setText(title);
        messageTv.setText(message);
        // TalkBack reads the message formatted by formatTalkbackRange rather than the raw spanned
        // text.
        messageTv.setContentDescription(TextViewUtils.formatTalkbackRange(message.toString(), getContext()));

        gotItBtn.setText(responseButtonText);

        gotItBtn.setOnClickListener(view -> finishWithAction(ConfirmationAction.DONE));

        // Book return button is only visible if return rides are allowed AND the button text has been set
        if (!bookReturnAllowed || TextUtils.isEmpty(bookReturnButtonText)) {
            bookReturnBtn.setVisibility(View.GONE);
        } else {
            bookReturnBtn.setVisibility(View.VISIBLE);
        }
        // The listener is attached even when the button is gone; a gone view receives no taps.
        bookReturnBtn.setOnClickListener(view -> finishWithAction(ConfirmationAction.BOOK_RETURN));
    }

    public void setConfirmationListener(@Nullable ConfirmationListener l) {
        listener = l;
    }

    /**
     * The listener runs before dismiss, so it is called while the dialog is still showing.
     */
    private void finishWithAction(ConfirmationAction action) {
        if (listener != null) {
            listener.onConfirmationAction(action);
        }

        dismiss();
    }

    /**
     * DONE comes from the got-it button and BOOK_RETURN from the book-return button.
     */
    public enum ConfirmationAction {
        BOOK_RETURN,
        DONE
    }

    public interface ConfirmationListener {
        void onConfirmationAction(ConfirmationAction action);
    }

    private SpannableString buildMessage(PrescheduledRideResponse response) {

        // Response timestamps are in seconds and are scaled to milliseconds for Date; 90 gives
        // 90000, and a missing value becomes 0, the epoch.
        Long pickupStartTimeMS = (response.getPickupStartTimestamp() != null ? response.getPickupStartTimestamp() : 0) * 1000;
        Long pickupEndTimeMS = (response.getPickupEndTimestamp() != null ? response.getPickupEndTimestamp() : 0) * 1000;
        Long dropoffStartTimeMS = (response.getDropoffStartTimestamp() != null ? response.getDropoffStartTimestamp() : 0) * 1000;
        Long dropoffEndTimeMS = (response.getDropoffEndTimestamp() != null ? response.getDropoffEndTimestamp() : 0) * 1000;

        boolean isPickupTimeBold = false;
        boolean isDropoffTimeBold = false;
        String pickupRange = "";
        String dropoffRange = "";

        String msg = response.getResponseMessage();

        // Turns the two-character sequence backslash followed by n in the message into real line
        // breaks.
        if (msg.contains("\\n")) {
            msg = msg.replace("\\n", System.getProperty("line.separator"));
        }

        // Only the first pickup placeholder found is used, checked in the order exact time,
        // window, median; String.replace swaps every occurrence of that placeholder.
        if (msg.contains("{pickup_time}")) {
            isPickupTimeBold = true;
            pickupRange = DateUtils2.formatTime(new Date(((response.getPickupStartTimestamp() != null ? response.getPickupStartTimestamp(): 0) * 1000)));
            msg = msg.replace("{pickup_time}", pickupRange);
        } else if (msg.contains("{pickup_window}")) {
            isPickupTimeBold = true;
            pickupRange = DateUtils2.formatTimeRange(new Date(pickupStartTimeMS), new Date(pickupEndTimeMS));
            msg = msg.replace("{pickup_window}", pickupRange);
        } else if (msg.contains("{pickup_median_time}")) {
            isPickupTimeBold = true;
            // The median is computed from the raw second timestamps with 0 as the fallback value,
            // then scaled to milliseconds like the others.
            Long medianTS = ObjectUtils.resolveOrElse(() ->
                    DateUtils2.getMedianTimestamp(response.getPickupStartTimestamp(), response.getPickupEndTimestamp()), (long) 0);
            pickupRange = DateUtils2.formatTime(new Date(medianTS * 1000));
            msg = msg.replace("{pickup_median_time}", pickupRange);
        }

        // Dropoff placeholders follow the same order and rules as pickup, whichever pickup
        // placeholder matched.
        if (msg.contains("{dropoff_time}")) {
            isDropoffTimeBold = true;
            dropoffRange = DateUtils2.formatTime(new Date(
                    (response.getDropoffStartTimestamp() != null ? response.getDropoffStartTimestamp() : 0) * 1000));
            msg = msg.replace("{dropoff_time}", dropoffRange);
        } else if (msg.contains("{dropoff_window}")) {
            isDropoffTimeBold = true;
            dropoffRange = DateUtils2.formatTimeRange(new Date(dropoffStartTimeMS), new Date (dropoffEndTimeMS));
            msg = msg.replace("{dropoff_window}", dropoffRange);
        } else if (msg.contains("{dropoff_median_time}")) {
            isDropoffTimeBold = true;
            Long medianTS = ObjectUtils.resolveOrElse(() ->
                    DateUtils2.getMedianTimestamp(response.getDropoffStartTimestamp(), response.getDropoffEndTimestamp()), (long) 0);
            dropoffRange = DateUtils2.formatTime(new Date(medianTS * 1000));
            msg = msg.replace("{dropoff_median_time}", dropoffRange);
        }

        SpannableString str = new SpannableString(msg);

        if (isPickupTimeBold) {
            // The bold span starts at the first occurrence of the inserted text; a 7-character
            // range found at index 10 gets start 10 and end 17, covering characters 10 through 16.
            int start = msg.indexOf(pickupRange);
            int end = start + (pickupRange.length());
            str.setSpan(new CustomTypefaceSpan(TypefaceUtils.getTypeface(getContext(), R.string.typeface_bold)), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        if (isDropoffTimeBold) {
            int start = msg.indexOf(dropoffRange);
            int end = start + (dropoffRange.length());
            str.setSpan(new CustomTypefaceSpan(TypefaceUtils.getTypeface(getContext(), R.string.typeface_bold)), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        return str;
    }
}
