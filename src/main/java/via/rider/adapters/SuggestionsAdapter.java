package via.rider.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pickup.carts.R;

import via.rider.components.CustomTextView;
import via.rider.environment.AppConfigHolder;
import via.rider.infra.logging.ViaLogger;
import via.rider.model.LocationType;
import via.rider.model.SuggestionItem;
import via.rider.model.SuggestionType;

/**
 * Adapter for a list of {@link SuggestionItem}s.
 */
public class SuggestionsAdapter extends RecyclerView.Adapter<SuggestionsAdapter.SuggestionViewHolder> {

    /**
     * Logger - to be used for error, debug and verbose printing.
     */
    public static final ViaLogger logger = ViaLogger.getLogger(SuggestionsAdapter.class);

    /**
     * the enum of the view types
     */
    private enum ViewType {
        HEADER, ITEM
    }

    /**
     * the context
     */
    protected Context context;

    /**
     * the list of suggestions
     */
    private List<SuggestionItem> suggestions;

    /**
     * the listener for suggestions clicks
     */
    private OnSuggestionClickListener listener;

    /**
     * the mode of the suggestions
     */
    private LocationType mode = LocationType.PICKUP;

    /**
     * Constructor.
     *
     * @param context     the app context.
     * @param suggestions the list of {@link SuggestionItem}s to be shown.
     */
    public SuggestionsAdapter(Context context, List<SuggestionItem> suggestions, LocationType mode, OnSuggestionClickListener listener) {
        this.context = context;
        this.suggestions = suggestions;
        this.listener = listener;
        this.mode = mode;
    }

    /**
     * gets the item by position, or null if there is no list
     *
     * @param position the position in the array
     * @return the object at the position, or null if there is no list
     */
    public SuggestionItem getItem(int position) {
        return suggestions == null ? null : suggestions.get(position);
    }

    /**
     * The base holder lets one adapter serve both row kinds. Binding casts to the subclass that
     * matches the view type.
     */
    public static class SuggestionViewHolder extends  RecyclerView.ViewHolder {

        public SuggestionViewHolder(View v) {
            super(v);
        }
    }

    public static class ItemViewHolder extends SuggestionViewHolder {
        public ImageView icon;
        public CustomTextView name;
        public CustomTextView address;

        public ItemViewHolder(View v) {
            super(v);
            // These holders are never put back in the pool, so each row gets views inflated for
            // it.
            setIsRecyclable(false);
            icon = (ImageView) v.findViewById(R.id.favorite_suggestion_ic);
            name = (CustomTextView) v.findViewById(R.id.favorite_suggestion_name);
            address = (CustomTextView) v.findViewById(R.id.favorite_suggestion_address);
        }
    }

    public static class HeaderViewHolder extends SuggestionViewHolder {
        public CustomTextView headerText;

        public HeaderViewHolder(View v) {
            super(v);
            setIsRecyclable(false);
            headerText = (CustomTextView) v.findViewById(R.id.suggestions_header_text);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is replaced.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty, which also keeps getItemViewType from being called with no
        // list.
        return suggestions == null ? 0 : suggestions.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getItemViewType(int position) {
        SuggestionItem suggestion = getItem(position);
        // Address, favorite and place entries are rows and every other type is a header.
        // onBindViewHolder casts using the same split, so the two must stay in step.
        if (suggestion.getType() == SuggestionType.SUGGESTION_TYPE_ADDRESS_ELEMENT
                || suggestion.getType() == SuggestionType.SUGGESTION_TYPE_FAVORITE_ELEMENT
                || suggestion.getType() == SuggestionType.SUGGESTION_TYPE_PLACE_ELEMENT) {
            return ViewType.ITEM.ordinal();
        } else {
            return ViewType.HEADER.ordinal();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBindViewHolder(SuggestionViewHolder holder, int position) {
        final SuggestionItem suggestion = getItem(position);
        if (suggestion != null) {
            if (suggestion.getType() == SuggestionType.SUGGESTION_TYPE_ADDRESS_ELEMENT
                    || suggestion.getType() == SuggestionType.SUGGESTION_TYPE_FAVORITE_ELEMENT
                    || suggestion.getType() == SuggestionType.SUGGESTION_TYPE_PLACE_ELEMENT) {
                // Blank means null, empty or whitespace only. Such text hides the view instead of
                // showing an empty line.
                if (!isBlank(suggestion.getPlace().getAddress())) {
                    ((ItemViewHolder) holder).address.setText(suggestion.getPlace().getAddress());
                    ((ItemViewHolder) holder).address.setVisibility(View.VISIBLE);
                } else {
                    ((ItemViewHolder) holder).address.setVisibility(View.GONE);
                }
                // When a name is present the address is hidden, even if it was set just above, so
                // a row shows one line only.
                if (!isBlank(suggestion.getPlace().getName())) {
                    ((ItemViewHolder) holder).name.setText(suggestion.getPlace().getName());
                    ((ItemViewHolder) holder).name.setVisibility(View.VISIBLE);
                    ((ItemViewHolder) holder).address.setVisibility(View.GONE);
                } else {
                    ((ItemViewHolder) holder).name.setVisibility(View.GONE);
                }
                // Favorite mode uses the pickup icon set. Any other mode uses the drop-off set.
                boolean isPickup = mode == LocationType.PICKUP || mode == LocationType.FAVORITE;
                // icon types: 0 custom, 1 work, 2 home, 3 custom bitmap
                switch (suggestion.getPlace().getPriority()) {
                    case 0:
                        ((ItemViewHolder) holder).icon.setImageResource(isPickup ? R.drawable.ic_pu_fav_custom : R.drawable.ic_do_fav_custom);
                        break;
                    case 2:
                        ((ItemViewHolder) holder).icon.setImageResource(isPickup ? R.drawable.ic_pu_fav_home : R.drawable.ic_do_fav_home);
                        break;
                    case 1:
                        ((ItemViewHolder) holder).icon.setImageResource(isPickup ? R.drawable.ic_pu_fav_work : R.drawable.ic_do_fav_work);
                        break;
                    case 3:
                        // If no bitmap can be built, the generic custom favorite icon is used.
                        Bitmap image = suggestion.getPlace().createIcon();
                        if (image != null) {
                            ((ItemViewHolder) holder).icon.setImageBitmap(image);
                        } else {
                            ((ItemViewHolder) holder).icon.setImageResource(isPickup ? R.drawable.ic_pu_fav_custom : R.drawable.ic_do_fav_custom);
                        }
                        break;
                    // Priorities outside 0 to 3 choose the icon by suggestion type. Only address
                    // entries get the recent-search icon.
                    default:
                        if (suggestion.getType() == SuggestionType.SUGGESTION_TYPE_PLACE_ELEMENT) {
                            ((ItemViewHolder) holder).icon.setImageResource(AppConfigHolder.SetPickupDropoffConfig.getOozIconRes());
                        } else if (suggestion.getType() == SuggestionType.SUGGESTION_TYPE_ADDRESS_ELEMENT) {
                            ((ItemViewHolder) holder).icon.setImageResource(R.drawable.ic_search_recent);
                        } else {
                            ((ItemViewHolder) holder).icon.setImageResource(AppConfigHolder.SetPickupDropoffConfig.getOozIconRes());
                        }
                        break;
                }
                ((ItemViewHolder) holder).icon.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The position logged is the one captured when the row was bound.
                            logger.debug("Address Suggestions: click on suggestion from the list. Position = " + position);
                            listener.onSuggestionClick(suggestion);
                        }
                    }
                });
            } else {
                switch (suggestion.getType()) {
                    // Header types not listed here leave the header text as inflated.
                    case SUGGESTION_TYPE_HEADER_FAVORITE:
                        ((HeaderViewHolder) holder).headerText.setText(R.string.address_favorites);;
                        break;
                    case SUGGESTION_TYPE_HEADER_HISTORY:
                        ((HeaderViewHolder) holder).headerText.setText(R.string.address_recent);;
                        break;
                    case SUGGESTION_TYPE_HEADER_SUGGESTION:
                        ((HeaderViewHolder) holder).headerText.setText(R.string.address_suggestions);;
                        break;
                }
                // The first row gets no top margin. Other headers get the margin on the top, right
                // and bottom, with none on the left.
                int headerMargin = context.getResources().getDimensionPixelOffset(R.dimen.address_suggestions_header_margin);
                ((RecyclerView.LayoutParams) ((HeaderViewHolder) holder).headerText.getLayoutParams())
                        .setMargins(0, position == 0 ? 0 : headerMargin, headerMargin, headerMargin);
            }
        }
    }

    /**
     * Creates the view holder child. Inflates the given layouts.
     *
     * @param parent   the parent group
     * @param viewType the view type of this holder
     * @return empty view holder
     */
    @Override
    public SuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both layouts are inflated on every call and only the one matching the view type is used.
        View itemView;
        View headerView;
        // Create a new view.
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.suggestions_item, parent, false);
        headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.suggestions_header_view, parent, false);
        // Headers and items use different layouts.
        if (viewType == ViewType.HEADER.ordinal()) {
            return new HeaderViewHolder(headerView);
        } else {
            return new ItemViewHolder(itemView);
        }
    }

    /**
     * Sets a new suggestions list
     *
     * @param suggestions the new list
     */
    public void setSuggestions(List<SuggestionItem> suggestions) {
        // The list is held by reference, not copied, and every row is redrawn.
        this.suggestions = suggestions;
        notifyDataSetChanged();
    }

    /**
     * Check whether a string is null, empty, or consists only of white-space characters (effectively, just blank).
     *
     * @param str The string to be examined.
     * @return true if the string is null, empty, or consists only of white-space characters; false otherwise.
     */
    private boolean isBlank(String str) {
        return ((str == null) || (str.length() == 0) || TextUtils.isEmpty(str.trim()));
    }


    /**
     * on suggestion click listener
     */
    public interface OnSuggestionClickListener {
        /**
         * Called when there is a click on a suggestion.
         *
         * @param name the selected suggestion
         */
        void onSuggestionClick(SuggestionItem name);
    }
}
