/*
 * One row of the timetable list. It shows a slot's time or time range with an optional day tag, a
 * header and a footer, an optional icon, and either a select button or an unavailable label. Child
 * views are looked up once in the constructor, and bind refills them for each slot. The click
 * handler reports whichever slot was bound most recently, so a recycled holder always reports its
 * current slot.
 */
package via.rider.components.pubtrans.recycler;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.base.AbstractInstant;
import org.joda.time.format.DateTimeFormat;

import pickup.carts.R;

import via.rider.frontend.assignment.ScheduleSlot;

class PublicTransportLineViewHolder extends RecyclerView.ViewHolder {
    private final TextView timeView;
    private final TextView headerView;
    private final ImageView iconView;
    private final TextView footerView;
    private final Button selectButton;
    private final TextView unavailableView;

    /**
     * Fixed at construction; a later listener change on the adapter does not reach this holder.
     */
    private final PublicTransportLineSelectionAdapter.OnItemSelectListener listener;
    /**
     * Read at click time, not captured, so clicks follow rebinding.
     */
    private ScheduleSlot item;

    PublicTransportLineViewHolder(@NonNull View itemView, PublicTransportLineSelectionAdapter.OnItemSelectListener listener) {
        super(itemView);

        timeView = itemView.findViewById(R.id.tvTime);
        headerView = itemView.findViewById(R.id.tvHeader);
        iconView = itemView.findViewById(R.id.ivFooter);
        footerView = itemView.findViewById(R.id.tvFooter);
        selectButton = itemView.findViewById(R.id.btnSelect);
        unavailableView = itemView.findViewById(R.id.tvSelectUnavailable);

        this.listener = listener;
        selectButton.setOnClickListener(v -> this.listener.onItemSelected(item));
    }

    /**
     * Times are formatted in the station zone with Joda's locale-dependent short time style. For
     * example, a slot from 14:00 to 14:45 with a day tag might show "2:00 PM - 2:45 PM | <day>".
     */
    void bind(ScheduleSlot item, String timezone) {
        this.item = item;

        DateTimeZone stationTimezone = DateTimeZone.forID(timezone);
        AbstractInstant fromDateTime = new DateTime(item.getFromTimestampInMillis(), stationTimezone);

        String time;
        long toTimestamp = item.getToTimestampInMillis();
        // An end time of zero or less means the slot has none, so only the start time is shown.
        if (toTimestamp > 0) {
            AbstractInstant toDateTime = new DateTime(item.getToTimestampInMillis(), stationTimezone);
            time = String.format("%s - %s", fromDateTime.toString(DateTimeFormat.shortTime()), toDateTime.toString(DateTimeFormat.shortTime()));
        } else {
            time = String.format("%s", fromDateTime.toString(DateTimeFormat.shortTime()));
        }
        if (!TextUtils.isEmpty(item.getDayOfWeek())) {
            time += " | " + item.getDayOfWeek();
        }
        timeView.setText(time);
        String header = item.getHeader();
        String footer = item.getFooter();
        headerView.setText(header);
        footerView.setText(footer);
        int imageResource = ScheduleSlot.getImageResource(item);
        // A resource value of zero or less means no icon; GONE then removes the icon's space from
        // the row.
        if (imageResource > 0) {
            iconView.setImageResource(imageResource);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
        // The spoken description reuses the final time text, including any day tag, together with
        // the header and the footer.
        selectButton.setContentDescription(selectButton.getContext().getString(R.string.talkback_select_line_from_timetable, header, time, footer));
        selectButton.setText(item.getSelectButtonText());
        // The select button and the unavailable label are mutually exclusive; exactly one of them
        // is visible for each slot.
        selectButton.setVisibility(item.isShowSelectButton() ? View.VISIBLE : View.GONE);
        unavailableView.setVisibility(item.isShowSelectButton() ? View.GONE : View.VISIBLE);
        unavailableView.setText(item.getSelectButtonHideText());

    }
}
