/*
 * Lists trip support actions; each row shows a title, an icon resource and an optional emoji. Rows
 * are inflated from trip_support_action_list_item. A single click hands the row's SupportListItem
 * to the ActionCallback when one is set.
 */
package via.rider.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pickup.carts.R;

import via.rider.components.CustomTextView;
import via.rider.components.SingleClickListener;
import via.rider.frontend.support.model.SupportListItem;
import via.rider.infra.interfaces.ActionCallback;

public class TripSupportActionAdapter extends RecyclerView.Adapter<TripSupportActionAdapter.TripSupportActionViewHolder> {

    private List<SupportListItem> items;
    private ActionCallback<SupportListItem> callback;

    public TripSupportActionAdapter(List<SupportListItem> items, ActionCallback<SupportListItem> callback) {
        this.items = items;
        this.callback = callback;
    }

    /**
     * A null list gives null items and a zero count, so no rows are bound.
     */
    private SupportListItem getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull TripSupportActionViewHolder holder, int position) {
        final SupportListItem item = getItem(position);
        if (item != null) {
            holder.title.setText(item.getItemTitle());
            holder.logo.setImageResource(item.getActionIconId().getIconResId());
            // A null or empty emoji hides its view with GONE, so rows without one collapse that
            // space.
            if(!TextUtils.isEmpty(item.getEmojiIcon())) {
                holder.emoji.setText(item.getEmojiIcon());
                holder.emoji.setVisibility(View.VISIBLE);
            } else {
                holder.emoji.setVisibility(View.GONE);
            }
            // SingleClickListener routes clicks to onSingleClick, which passes the item captured
            // at bind time to the callback.
            holder.itemView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (callback != null) {
                        callback.call(item);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public TripSupportActionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TripSupportActionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.trip_support_action_list_item, parent, false));
    }

    public static class TripSupportActionViewHolder extends RecyclerView.ViewHolder {
        private CustomTextView emoji;
        private CustomTextView title;
        private ImageView logo;

        public TripSupportActionViewHolder(View itemView) {
            super(itemView);
            this.emoji = itemView.findViewById(R.id.tvSupportActionItemEmoji);
            this.title = itemView.findViewById(R.id.tvSupportActionItemTitle);
            this.logo = itemView.findViewById(R.id.ivSupportActionItemLogo);
        }
    }
}
