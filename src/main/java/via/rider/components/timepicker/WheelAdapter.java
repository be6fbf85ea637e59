/*
 * Keeps its own copy of the wheel's labels and binds each one to a centred, one-line TextView. The
 * picker sends row height, text size and colours through setAppearance, and sends the highlighted
 * row through setSelectedPosition. A change of appearance rebinds every row, while a change of
 * selection rebinds only the old row and the new one. The selected row uses selectedTextColor and
 * all others use textColor.
 */
package via.rider.components.timepicker;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The labels of a {@link WheelPicker}, one text row each; the row at the selected position is highlighted.
 */
public class WheelAdapter extends RecyclerView.Adapter<WheelAdapter.ItemViewHolder> {

    /**
     * This is a copy: later changes to the list passed to setItems don't reach the adapter until
     * setItems is called again.
     */
    private final List<String> items = new ArrayList<>();
    private int itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private float textSize;
    private int textColor;
    private int selectedTextColor;
    private int selectedPosition = RecyclerView.NO_POSITION;

    public WheelAdapter() {
    }

    public WheelAdapter(List<String> items) {
        setItems(items);
    }

    public void setItems(List<String> items) {
        this.items.clear();
        // A null list clears the wheel.
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setData(List<String> items) {
        setItems(items);
    }

    public String getItemAt(int position) {
        // Out-of-range positions, NO_POSITION among them, give an empty string instead of
        // throwing.
        return position >= 0 && position < items.size() ? items.get(position) : "";
    }

    public String getItemText(int position) {
        return getItemAt(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Package-private so that only the picker sets these; a changed row height needs every row
     * rebound, hence notifyDataSetChanged.
     */
    void setAppearance(int itemHeight, float textSize, int textColor, int selectedTextColor) {
        this.itemHeight = itemHeight;
        this.textSize = textSize;
        this.textColor = textColor;
        this.selectedTextColor = selectedTextColor;
        notifyDataSetChanged();
    }

    void setSelectedPosition(int position) {
        int previous = selectedPosition;
        selectedPosition = position;
        // Rebinding the previous row gives it the normal colour again; NO_POSITION is not an
        // adapter row, so it is skipped.
        if (previous != RecyclerView.NO_POSITION) {
            notifyItemChanged(previous);
        }
        if (position != RecyclerView.NO_POSITION) {
            notifyItemChanged(position);
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setMaxLines(1);
        // The row height comes from the picker; until setAppearance runs, it is WRAP_CONTENT.
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        return new ItemViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // Holders created before setAppearance kept the old height, so the height is set again on
        // each bind.
        holder.textView.getLayoutParams().height = itemHeight;
        // A text size of 0, the default, keeps the TextView's own size; any other value is in
        // pixels.
        if (textSize > 0) {
            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        holder.textView.setTextColor(position == selectedPosition ? selectedTextColor : textColor);
        holder.textView.setText(items.get(position));
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        ItemViewHolder(TextView textView) {
            super(textView);
            this.textView = textView;
        }
    }
}
