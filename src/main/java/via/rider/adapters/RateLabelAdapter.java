/*
 * Displays rate labels as toggleable chips for one ride supplier. In normal mode every label is
 * listed, and a tap flips its selected flag both on the view and on the matching RateLabel in
 * items. In single-select mode only the labels already selected are listed and taps are ignored.
 * selectedItems is a shared buffer rebuilt from the flags by getSelectedItems; it backs both the
 * single-select list and the value returned by getSelectedLabels.
 */
package via.rider.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import pickup.carts.R;

import via.rider.components.CustomTextView;
import via.rider.frontend.assignment.RideSupplier;
import via.rider.frontend.assignment.RateLabel;
import via.rider.infra.logging.ViaLogger;

public class RateLabelAdapter extends RecyclerView.Adapter<RateLabelAdapter.RateLabelViewHolder> {

    private static final ViaLogger LOG = ViaLogger.getLogger(RateLabelAdapter.class);

    private List<RateLabel> items = new ArrayList<>();

    private List<RateLabel> selectedItems = new ArrayList<>();

    private boolean singleSelect = false;

    private RideSupplier rideType;

    public RateLabelAdapter(RideSupplier rideType) {
        this.rideType = rideType;
    }

    /**
     * Clears and refills the same list object on each call. A list returned earlier therefore
     * changes with later calls, and in single-select mode the rows read from it change too.
     */
    private List<RateLabel> getSelectedItems() {
        selectedItems.clear();
        if (items == null || items.isEmpty()) {
            return selectedItems;
        }
        for (RateLabel rateLabel:items) {
            if (rateLabel.isSelected()) {
                selectedItems.add(rateLabel);
            }
        }
        return selectedItems;
    }

    private RateLabel getItem(int position) {
        // Which list a position indexes depends on the mode, matching getItemCount; a null list
        // yields null.
        return singleSelect ? (selectedItems == null ? null : selectedItems.get(position)) : (items == null ? null : items.get(position));
    }

    public List<RateLabel> getSelectedLabels() {
        return getSelectedItems();
    }

    @Override
    public int getItemCount() {
        return singleSelect ? (selectedItems != null ? selectedItems.size() : 0) : (items != null ? items.size() : 0);
    }

    @Override
    public RateLabelViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rate_label_item, parent, false);
        return new RateLabelViewHolder(view);
    }

    /**
     * Incoming labels are all reset to unselected before being copied in. A null or empty argument
     * keeps the current labels unchanged but still clears selectedItems.
     */
    public void setItems(List<RateLabel> items) {
        if (!(items == null || items.isEmpty())) {
            this.items.clear();
            for (RateLabel item : items) {
                item.setSelected(false);
                this.items.add(item);
            }
        }
        this.selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Rebuilds selectedItems before refreshing, so turning single-select on lists the labels that
     * are selected at that moment.
     */
    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
        getSelectedItems();
        notifyDataSetChanged();
    }

    protected int getItemBackground(RideSupplier rideType) {
        // SHARED_TAXI gets its own background and every other supplier uses the default one;
        // rideType must be non-null.
        if (rideType.equals(RideSupplier.SHARED_TAXI)) {
            return R.drawable.rate_item_bg_st;
        } else {
            return R.drawable.rate_item_bg;
        }
    }

    @Override
    public void onBindViewHolder(final RateLabelViewHolder holder, int position) {
        LOG.debug("RATE LABEL: onBindViewHolder() on position = " + position);
        final RateLabel rateLabel = getItem(position);
        if (rateLabel == null) return;

        holder.label.setBackgroundResource(getItemBackground(rideType));
        holder.label.setText(rateLabel.getText());
        holder.label.setSelected(rateLabel.isSelected());
        
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is frozen in single-select mode, so the row only shows its stored
                // state.
                if (singleSelect) {
                    return;
                }
                holder.label.setSelected(!holder.label.isSelected());
                updateSelection(rateLabel, holder.label.isSelected());

                LOG.debug("RATE LABEL: selected: " + holder.label.isSelected() + " " + rateLabel);
            }
        });
    }

    /**
     * Sets the new flag on every item whose id matches. Writing the same object back through the
     * iterator leaves the list contents as they were.
     */
    private void updateSelection(RateLabel rateLabel, boolean isSelected) {
        if (!(items == null || items.isEmpty())) {
            for (ListIterator<RateLabel> iterator = items.listIterator(); iterator.hasNext();) {
                RateLabel item = iterator.next();
                if (item.getId() == rateLabel.getId()) {
                    item.setSelected(isSelected);
                }
                iterator.set(item);
            }
        }
    }

    public static class RateLabelViewHolder extends RecyclerView.ViewHolder {

        private TextView label;

        public RateLabelViewHolder(View itemView) {
            super(itemView);
            label = (CustomTextView) itemView.findViewById(R.id.tvRateLabelName);
        }
    }
}
