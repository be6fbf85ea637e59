/*
 * Feeds suggestion items to an AdapterView such as a ListView, showing each item's text in a
 * single title row. getView uses the view-holder pattern: a new row is inflated and its holder
 * stored as the row tag, and recycled rows get their holder back from that tag.
 */
package via.rider.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import pickup.carts.R;

import via.rider.frontend.assignment.SuggestionItem;

public class SuggestionAdapter extends BaseAdapter{

    private List<SuggestionItem> items;

    protected Context context;

    protected LayoutInflater inflater;

    public SuggestionAdapter(Context context, List<SuggestionItem> items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is not asked for rows in that case.
        return items == null ? 0 : items.size();
    }

    @Override
    public SuggestionItem getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        SuggestionViewHolder viewHolder;

        // row is the recycled view passed in by the AdapterView; null means there is nothing to
        // reuse.
        if(row == null) {
            row = inflater.inflate(R.layout.suggestion_list_item, null);

            viewHolder = new SuggestionViewHolder();
            viewHolder.titleView = (TextView) row.findViewById(R.id.tvTitle);

            row.setTag(viewHolder);
        }else{
            viewHolder = (SuggestionViewHolder) row.getTag();
        }

        SuggestionItem item = getItem(position);
        viewHolder.titleView.setText(item.getText());
        // A color state list lets the text color follow the row's pressed or selected state.
        viewHolder.titleView.setTextColor(context.getResources().getColorStateList(R.color.list_item_text));

        return row;
    }

    static class SuggestionViewHolder {

        public TextView titleView;
    }
}
