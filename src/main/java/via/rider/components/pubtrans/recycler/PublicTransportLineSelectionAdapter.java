/*
 * Recycler adapter that turns the schedule slots of a timetable response into list rows.
 * updateItems replaces both the slot list and the time zone together and redraws every row. The
 * selection listener is handed to each view holder when that holder is created.
 */
package via.rider.components.pubtrans.recycler;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import pickup.carts.R;

import via.rider.frontend.assignment.ScheduleSlot;
import via.rider.frontend.response.TimetableResponse;

public class PublicTransportLineSelectionAdapter extends RecyclerView.Adapter<PublicTransportLineViewHolder> {
    /**
     * Zone ID from the current response; each row uses it to format its times.
     */
    private String timezone;
    private ArrayList<ScheduleSlot> items;
    private OnItemSelectListener listener;

    @NonNull
    @Override
    public PublicTransportLineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PublicTransportLineViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_public_transport_list_item, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(@NonNull PublicTransportLineViewHolder holder, int position) {
        holder.bind(items.get(position), timezone);
    }

    @Override
    public int getItemCount() {
        // Until updateItems supplies a list, or if the response's list is null, the adapter
        // reports zero rows.
        return items != null ? items.size() : 0;
    }

    /**
     * The response must not be null, since its getters are called directly. The adapter keeps the
     * response's own list, so changes made to that list later show up on the next bind.
     */
    public void updateItems(TimetableResponse timetableResponse) {
        this.timezone = timetableResponse.getTimezone();
        this.items = timetableResponse.getItems();
        notifyDataSetChanged();
    }

    /**
     * Only view holders created after this call receive the listener; rows that already exist keep
     * the one they were built with.
     */
    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectListener {
        void onItemSelected(ScheduleSlot item);
    }
}
