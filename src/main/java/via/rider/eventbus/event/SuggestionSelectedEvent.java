/*
 * Pairs a chosen SuggestionItem with an int position, both fixed at construction; neither is
 * checked, so the item may be null and the position may be any int.
 */
package via.rider.eventbus.event;

import via.rider.model.SuggestionItem;

public class SuggestionSelectedEvent {
    private SuggestionItem suggestionItem;
    private int position;

    public SuggestionSelectedEvent(SuggestionItem suggestionItem, int position) {
        this.suggestionItem = suggestionItem;
        this.position = position;
    }

    public SuggestionItem getSuggestionItem() {
        return this.suggestionItem;
    }

    public int getPosition() {
        return this.position;
    }
}
