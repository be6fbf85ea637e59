/*
 * Shows dropoff suggestions as a RecyclerView row framed by a header cell at position 0 and a
 * footer cell after the last suggestion, so the adapter position is one more than the list index.
 * setSuggestions replaces the list and redraws. onCreateViewHolder sizes the header and footer
 * from the measured suggestion cell and the screen width. onBindViewHolder picks the label, icon,
 * text color and spoken description from the item's type and, for favorites, its priority. Taps
 * reach the SuggestionClickListener only while setItemsEnabled has left items enabled.
 */
package via.rider.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import pickup.carts.R;

import via.rider.components.CustomTextView;
import via.rider.components.SingleClickListener;
import via.rider.model.SuggestionItem;
import via.rider.model.SuggestionType;

public class DropoffSuggestionAdapter extends RecyclerView.Adapter<DropoffSuggestionAdapter.SuggestionBaseViewHolder> {

    private Activity activity;
    private SuggestionClickListener listener;

    /**
     * Replaced wholesale by setSuggestions; its size drives the item count, the footer position
     * and the footer width.
     */
    private List<SuggestionItem> suggestions = new ArrayList<>();
    /**
     * Read when a row is tapped, not when it is bound, so toggling it affects rows already on
     * screen without a rebind.
     */
    private boolean itemsEnabled = true;
    /**
     * These three pixel sizes are read once in the constructor; onCreateViewHolder uses them to
     * size the footer and to trim the header and footer height.
     */
    private int screenWidth;
    private int itemWidth;
    private int shadowWidth;

    public DropoffSuggestionAdapter(Activity activity, SuggestionClickListener listener){
        this.activity = activity;
        this.listener = listener;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        this.screenWidth = displayMetrics.widthPixels;
        this.itemWidth = activity.getResources().getDimensionPixelSize(R.dimen.dropoff_suggestion_item_width);
        this.shadowWidth = activity.getResources().getDimensionPixelSize(R.dimen.dropoff_suggestion_shadow_width);
    }

    public SuggestionItem getItem(int position) {
        // Shifts by one because position 0 is the header, so position 1 maps to index 0; it is
        // meant only for suggestion positions, since the header would ask for index -1 and the
        // footer for one past the end.
        return suggestions == null ? null : suggestions.get(position - 1);
    }

    @Override
    public int getItemCount() {
        // Adds two cells for the header and footer; with 3 suggestions the count is 5, suggestions
        // sit at positions 1 to 3 and the footer at position 4.
        return suggestions.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns enum ordinals as view type ints, and onCreateViewHolder compares against the
        // same ordinals.
        if (position == 0) {
            return SuggestionViewType.HEADER.ordinal();
        }

         else if (position == suggestions.size() + 1) {
            return SuggestionViewType.FOOTER.ordinal();
        }

        return SuggestionViewType.SUGGESTION.ordinal();
    }

    @Override
    public void onBindViewHolder(final SuggestionBaseViewHolder holder, final int position) {
        // Header and footer cells carry no data and keep the layout they were created with.
        if(holder instanceof HeaderViewHolder)
            return;
        if(holder instanceof FooterViewHolder)
            return;

        final SuggestionItem suggestion = getItem(position);
        if (suggestion == null) {
            return;
        }


        // The label falls back from the place name to the short address and then to the full
        // address; the home and work branches below may replace it with an add prompt.
        String name = null;
        if (!TextUtils.isEmpty(suggestion.getPlace().getName())) {
            name = suggestion.getPlace().getName();
        }

        if (TextUtils.isEmpty(name)) {
            if (!TextUtils.isEmpty(suggestion.getPlace().getShortAddress())) {
                name = suggestion.getPlace().getShortAddress();
            } else {
                name = suggestion.getPlace().getAddress();
            }
        }

        // Favorites branch on place priority; a home or work favorite with no name is shown as a
        // prompt to add that address, with the add text color, a disabled icon and a fixed spoken
        // description.
        if (suggestion.getType() == SuggestionType.SUGGESTION_TYPE_FAVORITE_ELEMENT) {
            switch (suggestion.getPlace().getPriority()) {
                case 2: // home
                    if (!TextUtils.isEmpty(suggestion.getPlace().getName())) {
                        SuggestionViewHolder suggestionViewHolder = (SuggestionViewHolder) holder;
                        suggestionViewHolder.descriptionView.setTextColor(ContextCompat.getColor(activity, R.color.inputTextColor));
                        holder.icon.setImageResource(R.drawable.ic_do_fav_home);
                        suggestionViewHolder.clickableArea.setContentDescription(String.format(activity.getString(R.string.talkback_do_suggestion),
                                name + activity.getResources().getString(R.string.talkback_divider) + suggestion.getPlace().getAddress()));
                    } else {
                        name = activity.getResources().getString(R.string.add_home_address);
                        SuggestionViewHolder suggestionViewHolder = (SuggestionViewHolder) holder;
                        suggestionViewHolder.descriptionView.setTextColor(ContextCompat.getColor(activity, R.color.dropoff_add_text_color));
                        suggestionViewHolder.clickableArea.setContentDescription(activity.getString(R.string.talkback_do_add_home_address));
                        holder.icon.setImageResource(R.drawable.ic_do_fav_home_disabled);
                    }
                    break;
                case 1: // work
                    if (!TextUtils.isEmpty(suggestion.getPlace().getName())) {
                        SuggestionViewHolder suggestionViewHolder = (SuggestionViewHolder) holder;
                        suggestionViewHolder.descriptionView.setTextColor(ContextCompat.getColor(activity, R.color.inputTextColor));
                        holder.icon.setImageResource(R.drawable.ic_do_fav_work);
                        suggestionViewHolder.clickableArea.setContentDescription(String.format(activity.getString(R.string.talkback_do_suggestion),
                                name + activity.getResources().getString(R.string.talkback_divider) + suggestion.getPlace().getAddress()));
                    } else {
                        name = activity.getResources().getString(R.string.add_work_address);
                        SuggestionViewHolder suggestionViewHolder = (SuggestionViewHolder) holder;
                        suggestionViewHolder.descriptionView.setTextColor(ContextCompat.getColor(activity, R.color.dropoff_add_text_color));
                        suggestionViewHolder.clickableArea.setContentDescription(activity.getString(R.string.talkback_do_add_work_address));
                        holder.icon.setImageResource(R.drawable.ic_do_fav_work_disabled);
                    }
                    break;
                case 0: // custom
                    // Custom favorites and unknown priorities set only the icon and spoken
                    // description, leaving the text color unchanged.
                    holder.icon.setImageResource(R.drawable.ic_do_fav_custom);
                    ((SuggestionViewHolder) holder).clickableArea
                            .setContentDescription(String.format(activity.getString(R.string.talkback_do_suggestion),
                                    name + activity.getResources().getString(R.string.talkback_divider) + suggestion.getPlace().getAddress()));
                    break;
                default:
                    holder.icon.setImageResource(getDefaultIcon());
                    ((SuggestionViewHolder) holder).clickableArea
                            .setContentDescription(String.format(activity.getString(R.string.talkback_do_suggestion),
                                    name + activity.getResources().getString(R.string.talkback_divider) + suggestion.getPlace().getAddress()));
                    break;
            }
        } else if (suggestion.getType() == SuggestionType.SUGGESTION_TYPE_AIRPORT_ELEMENT) {
            // Airport and manual suggestions speak only the label, while named favorites append
            // the divider and the full address.
            SuggestionViewHolder suggestionViewHolder = (SuggestionViewHolder) holder;
            suggestionViewHolder.descriptionView.setTextColor(ContextCompat.getColor(activity, R.color.inputTextColor));
            holder.icon.setImageResource(getAirportIcon());
            suggestionViewHolder.clickableArea.setContentDescription(String.format(activity.getString(R.string.talkback_do_suggestion), name));
        } else if (suggestion.getType() == SuggestionType.SUGGESTION_TYPE_MANUAL_ELEMENT) {
            SuggestionViewHolder suggestionViewHolder = (SuggestionViewHolder) holder;
            suggestionViewHolder.descriptionView.setTextColor(ContextCompat.getColor(activity, R.color.inputTextColor));
            holder.icon.setImageResource(R.drawable.ic_do_fav_custom);
            suggestionViewHolder.clickableArea.setContentDescription(String.format(activity.getString(R.string.talkback_do_suggestion), name));
        } else {
            // All remaining types speak the full address rather than the label that is shown.
            SuggestionViewHolder suggestionViewHolder = (SuggestionViewHolder) holder;
            suggestionViewHolder.descriptionView.setTextColor(ContextCompat.getColor(activity, R.color.inputTextColor));
            holder.icon.setImageResource(getDefaultIcon());
            suggestionViewHolder.clickableArea.setContentDescription(String.format
                    (activity.getString(R.string.talkback_do_suggestion), suggestion.getPlace().getAddress()));
        }

        ((SuggestionViewHolder) holder).descriptionView.setText(name);

        ((SuggestionViewHolder) holder).clickableArea.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (listener != null && itemsEnabled){
                    listener.onSuggestionClick(suggestion, position);
                }
            }
        });
    }

    @Override
    public SuggestionBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates all three layouts whatever type is requested, because header and footer sizes
        // come from the measured suggestion cell; only the view matching viewType is wrapped and
        // returned.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.dropoff_suggestion_item,parent,false);
        View headerView = inflater.inflate(R.layout.dropoff_suggestion_header_item,parent,false);
        View footerView = inflater.inflate(R.layout.dropoff_suggestion_footer_item,parent,false);

        headerView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        footerView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        footerView.getMeasuredWidth();
        headerView.getLayoutParams().width = 0;

        // The footer takes up whatever screen width the suggestions leave free
        if(itemWidth * suggestions.size()  <= screenWidth) {
            // Example: a 1080 px screen with 300 px items and 2 suggestions leaves 480 px for the
            // footer; with 4 suggestions the row needs 1200 px, more than the screen, so the
            // footer gets zero width. The list size is read when the holder is created.
            int widthAvailable = screenWidth - itemWidth * suggestions.size();
            footerView.findViewById(R.id.llClickableArea).getLayoutParams().width = widthAvailable;
        }
        else {
            footerView.findViewById(R.id.llClickableArea).getLayoutParams().width = 0;
        }

        // Both side cells take the unconstrained measured height of the suggestion cell less the
        // shadow width.
        headerView.findViewById(R.id.llClickableArea).getLayoutParams().height = view.getMeasuredHeight() - shadowWidth;
        footerView.findViewById(R.id.llClickableArea).getLayoutParams().height = view.getMeasuredHeight() - shadowWidth;

        return viewType == SuggestionViewType.HEADER.ordinal() ? new HeaderViewHolder(headerView) :
                viewType == SuggestionViewType.FOOTER.ordinal() ? new FooterViewHolder(footerView) : new SuggestionViewHolder(view);
    }

    public void setSuggestions(ArrayList<SuggestionItem> suggestions) {
        // The list is stored as given rather than copied, so later changes to it show on the next
        // bind.
        this.suggestions = suggestions;
        notifyDataSetChanged();
    }

    public void setItemsEnabled(boolean enabled) {
        itemsEnabled = enabled;
    }

    public interface SuggestionClickListener {
        void onSuggestionClick(SuggestionItem suggestion, int position);
    }

    public static class SuggestionBaseViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public View clickableArea;

        public SuggestionBaseViewHolder(View itemView) {
            super(itemView);
            // Marked not recyclable, so RecyclerView does not put these holders into its shared
            // pool for reuse at other positions.
            setIsRecyclable(false);
            icon = (ImageView) itemView.findViewById(R.id.ivType);
            clickableArea = itemView.findViewById(R.id.llClickableArea);
        }
    }

    public static class SuggestionViewHolder extends SuggestionBaseViewHolder {

        public CustomTextView descriptionView;

        public SuggestionViewHolder(View itemView) {
            super(itemView);
            setIsRecyclable(false);
            descriptionView = (CustomTextView) itemView.findViewById(R.id.tvDescription);
        }
    }

    /**
     * Header and footer holders add nothing but their class, which onBindViewHolder tests to skip
     * binding.
     */
    public static class HeaderViewHolder extends SuggestionViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class FooterViewHolder extends SuggestionViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Declaration order fixes the ordinals used as view type ints.
     */
    private enum SuggestionViewType {
        HEADER,
        SUGGESTION,
        FOOTER
    }

    /**
     * Subclasses can override these two methods to swap the icons used for default and airport
     * suggestions.
     */
    protected int getDefaultIcon(){
        return R.drawable.ic_do_clock;
    }

    protected int getAirportIcon(){
        return R.drawable.ic_dropoff_airport;
    }
}
