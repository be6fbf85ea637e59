package via.rider.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.List;

import pickup.carts.R;

import via.rider.components.CustomTextView;
import via.rider.config.Country;

/*
  Country Adapter from a list of countries.
 */
public class CountryAdapter extends ArrayAdapter<Country> {

    /** List of country data. */
    private List<Country> countries;

    /** The activity context. */
    private Activity activity;

    /**
     * Static inner class to provide caching for the views of a single item in the list of countries to display
     */
    private static class CountryViewHolder {

        /**
         * Container of all views (except for the header) of a single country item
         */
        LinearLayout countryContainer;

        /** Country name */
        CustomTextView name;

        /** Country phone code */
        CustomTextView phoneCode;

        /** Country flag */
        ImageView flag;

        /** View containing delimiter text- a single character */
        LinearLayout delimiterContainer;

        /** Delimiter text- a single character */
        CustomTextView delimiterLetter;
    }

    /**
     * Constructor.
     *
     * @param act  the activity
     * @param data the list of countries to be used.
     */
    public CountryAdapter(Activity act, List<Country> data) {
        // Only the layout id goes to the superclass. Rows are read from the countries field, which
        // is why getCount and getItem are overridden.
        super(act, R.layout.country_element);
        activity = act;
        countries = data;
    }

    /**
     * Returns the list of countries.
     *
     * @return List<Country> of data.
     */
    public List<Country> getCountries () {
        return countries;
    }

    /**
     * Returns the number of objects in array.
     *
     * @return the number of objects in array
     */
    @Override
    public int getCount() {
        // A null list shows as an empty list rather than failing.
        if(countries == null) {
            return 0;
        } else {
            return countries.size();
        }
    }

    /**
     * Returns the view of a country, or of a delimiter letter for single-letter names.
     *
     * @return the item view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row already carries its holder as a tag, so the findViewById lookups run only
        // once per inflated row.
        View view = convertView;
        CountryViewHolder holder;
        if(view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.country_element, null);
            holder = new CountryViewHolder();
            // assign references to relevant UI elements from layout parameter to inner class variables for easy access
            holder.countryContainer = (LinearLayout) view.findViewById(R.id.country_info_container);
            holder.name = (CustomTextView)view.findViewById(R.id.countries_name);
            holder.phoneCode = (CustomTextView)view.findViewById(R.id.countries_phone_code);
            holder.flag = (ImageView)view.findViewById(R.id.countries_flag);
            holder.delimiterContainer = (LinearLayout) view.findViewById(R.id.country_delimiter_container);
            holder.delimiterLetter = (CustomTextView)view.findViewById(R.id.countries_delimiter_letter);
            view.setTag(holder);
        } else {
            holder = (CountryViewHolder)view.getTag();
        }
        // Rows at or beyond the end of the list are returned without rebinding.
        if(position < countries.size()) {
            Country country = countries.get(position);
            // A name of exactly one character marks a section letter rather than a country. Both
            // containers get their visibility set on every bind because a reused row may have
            // shown the other kind.
            if(country == null || country.getName().length() != 1) {
                holder.delimiterContainer.setVisibility(View.GONE);
                holder.countryContainer.setVisibility(View.VISIBLE);
                holder.name.setText(country.getName());
                holder.phoneCode.setText(country.getPhoneCode());
                holder.flag.setImageResource(country.getFlagResId());
            } else {
                holder.delimiterContainer.setVisibility(View.VISIBLE);
                holder.countryContainer.setVisibility(View.GONE);
                holder.delimiterLetter.setText(country.getName());
            }
        }
        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // The item is disabled if it is a delimiter, i.e. its length is one letter.
        Country country = getItem(position);
        // Must agree with the one-character rule in getView: letter rows, null entries and empty
        // names cannot be clicked.
        return (country != null) && !TextUtils.isEmpty(country.getName()) && (country.getName().length() > 1);
    }

    /**
     * Gets the index of the given location in the list
     *
     * @param country to search for
     * @return The index of country in the list, or 0 if not found.
     */
    public int indexOf(Country country) {
        int index;
        // Matching is by ISO code, ignoring case, and the first match wins.
        for(index = 0; index < countries.size(); ++index) {
            if(countries.get(index).getIso().equalsIgnoreCase(country.getIso())) {
                return index;
            }
        }
        // A missing country gives 0, the same as a match on the first row.
        return 0;
    }

    /**
     * Gets a country object by position.
     * @param position The position of the object to find
     * @return The object with `position` position in this ArrayAdapter, or null if there is no list
     */
    @Nullable
    @Override
    public Country getItem(int position) {
        return countries == null ? null : countries.get(position);
    }

    /**
     * Returns the id of the item, which is its position.
     * @param position The position of the item
     * @return the position given
     */
    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list changes.
        return position;
    }
}
