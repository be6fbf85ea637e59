/*
 * Shows price breakdown rows in a RecyclerView, each a title with an optional end icon and a price
 * string. Callers add rows one at a time through the addItem overloads, all of which end in the
 * five-argument form; that form filters out zero or empty entries and refreshes the list.
 * Highlighted rows are drawn in black with the larger text size and the bold typeface, while
 * others use the regular look.
 */
package via.rider.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.components.CustomTextView;
import via.rider.infra.logging.ViaLogger;

public class PriceBreakdownAdapter extends RecyclerView.Adapter<PriceBreakdownAdapter.PriceBreakdownViewHolder> {
    private static final ViaLogger LOG = ViaLogger.getLogger(PriceBreakdownAdapter.class);

    /**
     * Starts empty and is only appended to by addItem or emptied by clear; it is never reassigned.
     */
    private List<PriceBreakdownItem> items = new ArrayList<>();

    private Context context;

    public PriceBreakdownAdapter(Context context) {
        this.context = context;
    }

    @Override
    public PriceBreakdownViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.price_break_down_view, viewGroup, false);
        return new PriceBreakdownViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PriceBreakdownViewHolder holder, int i) {
        PriceBreakdownItem item = items.get(i);
        if (item != null) {
            holder.titleView.setText(item.title);
            holder.valueView.setText(item.price);
            // The icon goes at the relative end of the title, so it follows the layout direction;
            // a null icon removes any drawable there.
            holder.titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, item.icon, null);

            // Bold styles and font for highlighted items
            holder.titleView.setTextColor(ContextCompat.getColor(context, item.highlighted ? R.color.black : R.color.breakdown_description_color));
            holder.valueView.setTextColor(ContextCompat.getColor(context, item.highlighted ? R.color.black : R.color.breakdown_text_color));

            // Sizes are dimension resources converted to pixels, so the unit passed is pixels
            // rather than sp.
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(item.highlighted ? R.dimen.small_text_size : R.dimen.smaller_text_size));
            holder.valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(item.highlighted ? R.dimen.small_text_size : R.dimen.smaller_text_size));

            // The typeface's asset path comes from a string resource, and a new Typeface is
            // created from assets on every bind.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), ViaRiderApplication.getInstance().getString(item.highlighted ? R.string.typeface_bold : R.string.typeface_regular));
            holder.titleView.setTypeface(typeface);
            holder.valueView.setTypeface(typeface);

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The shorter overloads default the icon to null and highlighting to false.
     */
    public void addItem(String message, String basePrice, boolean isRealTimeBreakDown) {
        addItem(message, basePrice, isRealTimeBreakDown, null);
    }

    public void addItem(String message, String basePrice, boolean isRealTimeBreakDown, boolean highlighted) {
        addItem(message, basePrice, isRealTimeBreakDown, null, highlighted);
    }

    public void addItem(String message, String basePrice, boolean isRealTimeBreakDown, Drawable icon) {
        addItem(message, basePrice, isRealTimeBreakDown, icon, false);
    }

    public void addItem(String message, String basePrice, boolean isRealTimeBreakDown, Drawable icon, boolean highlight) {
        // Only a zero price outside a real-time breakdown hides the row. For example, "$0.00" with
        // isRealTimeBreakDown false is dropped, while the same price with true is kept.
        boolean showView = (isZeroPrice(basePrice) && !isRealTimeBreakDown) ? false : true;
        LOG.debug("Message = " + message + "; basePrice = " + basePrice + "; showView = " + showView);
        // Rows with an empty message or an empty price are never added, but the list is refreshed
        // either way.
        if (showView && !TextUtils.isEmpty(message) && !TextUtils.isEmpty(basePrice)) {
            items.add(new PriceBreakdownItem(message, basePrice, icon, highlight));
        }
        notifyDataSetChanged();
    }

    private boolean isZeroPrice(String price) {
        // Drops the first character and compares the rest to "0.00". For example, "$0.00" gives
        // true, while "$10.00" compares "10.00" and gives false; a null or empty string gives
        // false.
        return !TextUtils.isEmpty(price) && price.substring(1).equals("0.00");// 0.00
    }

    /**
     * Empties the rows without notifying the adapter, so the list on screen updates only after a
     * later addItem or notify call.
     */
    public void clear() {
        if(items != null) {
            items.clear();
        }
    }

    public static class PriceBreakdownViewHolder extends RecyclerView.ViewHolder {

        CustomTextView titleView;

        CustomTextView valueView;

        PriceBreakdownViewHolder(View view) {
            super(view);
            titleView = (CustomTextView) view.findViewById(R.id.tvPriceBreakdownTitle);
            valueView = (CustomTextView) view.findViewById(R.id.tvPriceBreakdownValue);
        }
    }

    private static class PriceBreakdownItem{

        String title;
        String price;
        Drawable icon;
        boolean highlighted;

        public PriceBreakdownItem(String title, String price, Drawable icon, boolean highlighted) {
            this.title = title;
            this.price = price;
            this.icon = icon;
            this.highlighted = highlighted;
        }
    }
}
