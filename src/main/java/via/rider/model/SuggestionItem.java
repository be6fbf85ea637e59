/*
 * One row of a suggestion list: a place and its kind, with a label only for address-based rows.
 */
package via.rider.model;

import android.location.Address;

public class SuggestionItem {
    private ExtendedPlace place;
    private String label;
    private SuggestionType type;

    public SuggestionItem(Place place) {
        // Integer.MIN_VALUE is the place id, so getPriority on such a place returns the lowest
        // int.
        this.place = new ExtendedPlace(place, Integer.MIN_VALUE);
        this.type = SuggestionType.SUGGESTION_TYPE_ADDRESS_ELEMENT;
    }

    public void setType(SuggestionType type) {
        this.type = type;
    }

    public ExtendedPlace getPlace() {
        return place;
    }

    public SuggestionType getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public SuggestionItem(Address address, String label) {
        this.place = new ExtendedPlace(address, Integer.MIN_VALUE, null);
        this.type = SuggestionType.SUGGESTION_TYPE_PLACE_ELEMENT;
        this.label = label;
    }

    /**
     * Keeps the given place along with its own priority.
     */
    public SuggestionItem(ExtendedPlace place) {
        this.place = place;
        this.type = SuggestionType.SUGGESTION_TYPE_FAVORITE_ELEMENT;
    }

    /**
     * Place and label stay null.
     */
    public SuggestionItem(SuggestionType type) {
        this.type = type;
    }
}
