package via.rider.model;

/**
 * The SuggestionType enum defines the types of rows that can be displayed
 * in the suggestion list.
 */
public enum SuggestionType {
    /**
     * Header row of the suggestions section.
     */
    SUGGESTION_TYPE_HEADER_SUGGESTION,

    /**
     * Header row of the favorites section.
     */
    SUGGESTION_TYPE_HEADER_FAVORITE,

    /**
     * Header row of the history section.
     */
    SUGGESTION_TYPE_HEADER_HISTORY,

    /**
     * An address element.
     */
    SUGGESTION_TYPE_ADDRESS_ELEMENT,

    /**
     * A favorite location element.
     */
    SUGGESTION_TYPE_FAVORITE_ELEMENT,

    /**
     * A place element.
     */
    SUGGESTION_TYPE_PLACE_ELEMENT,

    /**
     * An airport element.
     */
    SUGGESTION_TYPE_AIRPORT_ELEMENT,

    /**
     * A manual element.
     */
    SUGGESTION_TYPE_MANUAL_ELEMENT
}
