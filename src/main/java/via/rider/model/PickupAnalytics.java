package via.rider.model;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;
import java.util.Map;

import via.rider.controllers.PassengerMarkerController;
import via.rider.controllers.PickupDropoffPresenter;

/**
 * The PickupAnalytics class is responsible for tracking analytics data
 * related to pickup flows within the application. It records various user interactions,
 * such as selections and address data, and provides this data in map format.
 */
public class PickupAnalytics {
    /**
     * No method here changes flowType, so toMap always reports "standard". Unset string fields
     * hold "N/A" rather than null.
     */
    private String flowType;                         // Type of the pickup flow (e.g., standard)
    private long flowStartTs;                         // Timestamp when the flow started
    private String originAddress;                     // Address of the pickup location
    private double originLat, originLng;              // Coordinates of the pickup location
    private String destinationAddress;                // Address of the destination location
    private double destinationLat, destinationLng;    // Coordinates of the destination location
    private int pickupMarkerAdjustments;              // Number of adjustments made to the pickup marker
    private String pickupSelectionOption;             // Option selected for pickup (e.g., map pin, current location)
    private String dropoffSelectionOption;            // Option selected for dropoff (e.g., map pin, suggestion)
    private String suggestionType;                    // Type of suggestion selected
    private int suggestionPosition;                   // Position of the selected suggestion in the list
    private String pickupFavoritesType;               // Type of favorites used for pickup
    private String dropoffFavoritesType;              // Type of favorites used for dropoff
    private Boolean dropoffEtaEnabled;                // Whether dropoff ETA is enabled, null if unset
    private String dropoffTypeInType;                 // Source of a typed-in dropoff (favorites, suggestion, recent)
    private String pickupTypeInType;                  // Source of a typed-in pickup (favorites, suggestion, recent)

    /**
     * Constructor for the PickupAnalytics class, initializing default values.
     */
    public PickupAnalytics() {
        // Initialize default values for analytics data.
        flowType = "standard";  // Default flow type
        pickupSelectionOption = "current location";  // Default pickup selection method
        dropoffSelectionOption = "map pin";  // Default dropoff selection method
        suggestionType = "N/A";  // Default suggestion type
        // toMap leaves out suggestion_screen_position while this is -1.
        suggestionPosition = -1;  // No suggestion is selected initially
        pickupFavoritesType = "N/A";  // Default for pickup favorites type
        dropoffFavoritesType = "N/A";  // Default for dropoff favorites type
        originAddress = "N/A";  // Default origin address
        destinationAddress = "N/A";  // Default destination address
        dropoffEtaEnabled = null;  // Dropoff ETA flag is unset
        dropoffTypeInType = "N/A";  // Default dropoff input type
        pickupTypeInType = "N/A";  // Default pickup input type
    }

    /**
     * Sets the suggestion type and resets the dropoff favorites type if applicable.
     *
     * @param suggestionType The type of suggestion to set.
     */
    private void setSuggestionType(String suggestionType) {
        // Only a favorites suggestion keeps dropoffFavoritesType; recent or via-suggestions reset
        // it to "N/A".
        this.suggestionType = suggestionType;
        if (!"favorites".equals(suggestionType)) {
            dropoffFavoritesType = "N/A";  // Reset if not favorites
        }
    }

    /**
     * Sets the timestamp when the flow started.
     *
     * @param flowStartTs The timestamp of the flow start.
     */
    public void setFlowStartTs(long flowStartTs) {
        this.flowStartTs = flowStartTs;
    }

    /**
     * Sets the dropoff type input.
     *
     * @param dropoffTypeInType The type of input for dropoff.
     */
    public void setDropoffTypeInType(String dropoffTypeInType) {
        this.dropoffTypeInType = dropoffTypeInType;
    }

    /**
     * Sets the pickup selection option and resets related fields if necessary.
     *
     * @param pickupSelectionOption The option selected for pickup.
     */
    public void setPickupSelectionOption(String pickupSelectionOption) {
        this.pickupSelectionOption = pickupSelectionOption;
        // The favorites type survives only for "favorites from map" and "suggestion". Any other
        // option, including "type in", resets it, so callers set it after this call.
        if (!"favorites from map".equals(pickupSelectionOption) && !"suggestion".equals(pickupSelectionOption)) {
            pickupFavoritesType = "N/A";  // Reset if not relevant
        }

        // The type-in source applies only to "type in"; recordTypeIn sets it right after switching
        // to that option.
        if (!"type in".equals(pickupSelectionOption)) {
            setPickupTypeInType("N/A");  // Reset pickup type input
        }
    }

    /**
     * Checks that the pickup selection option is neither "favorites from map" nor "favorites".
     *
     * @return true if the pickup selection is not a favorite, false otherwise.
     */
    public boolean isDropoffNotFavorite() {
        // Reads pickupSelectionOption only, and throws NullPointerException if that was set to
        // null. Example: "map pin" gives true, "favorites" gives false.
        return !pickupSelectionOption.equals("favorites from map") && !pickupSelectionOption.equals("favorites");
    }

    /**
     * Records type-in events based on user input.
     *
     * @param isFavorite    Whether the input is a favorite.
     * @param isSuggestion  Whether the input is a suggestion.
     * @param isHistory     Whether the input is from history.
     * @param favoriteType  The favorite type associated with the input.
     * @param type          The pin type (pickup or dropoff).
     */
    public void recordTypeIn(boolean isFavorite, boolean isSuggestion, boolean isHistory, int favoriteType, PinType type) {
        // Resolved before any state changes. A favorite wins over a suggestion, which wins over
        // history.
        String inputType = resolveSourceLabel(isFavorite, isSuggestion, isHistory);
        // type must not be null.
        if (type.equals(PinType.PICKUP)) {
            // Log pickup type input
            setPickupSelectionOption("type in");
            setPickupTypeInType(inputType);

            // Handle favorites type
            if (isFavorite) {
                // setPickupSelectionOption("type in") above has just reset pickupFavoritesType to
                // "N/A". So a non-favorite, or a favoriteType other than 0, 1 or 2, reports "N/A".
                if (favoriteType == 2) {
                    pickupFavoritesType = "Home";
                } else if (favoriteType == 1) {
                    pickupFavoritesType = "Work";
                } else if (favoriteType == 0) {
                    pickupFavoritesType = "Other";
                }
            }
        } else if (type.equals(PinType.DROPOFF)) {
            // Log dropoff type input
            setDropoffSelectionOption("type in");
            setDropoffTypeInType(inputType);

            // Handle favorites type
            if (isFavorite) {
                // As for pickup, the "type in" switch cleared dropoffFavoritesType, suggestionType
                // and suggestionPosition, so only 2, 1 and 0 set a value.
                if (favoriteType == 2) {
                    dropoffFavoritesType = "Home";
                } else if (favoriteType == 1) {
                    dropoffFavoritesType = "Work";
                } else if (favoriteType == 0) {
                    dropoffFavoritesType = "Other";
                }
            }
        }
    }

    /**
     * Gets the input type for pickup.
     *
     * @return The type of input for pickup.
     */
    public String getPickupTypeInType() {
        return pickupTypeInType;
    }

    /**
     * Sets the input type for pickup.
     *
     * @param pickupTypeInType The type of input for pickup.
     */
    public void setPickupTypeInType(String pickupTypeInType) {
        this.pickupTypeInType = pickupTypeInType;
    }

    /**
     * Checks that the dropoff selection option is not "favorites from map" and
     * is not a suggestion of the favorites type.
     *
     * @return true if the dropoff selection is not a favorite, false otherwise.
     */
    public boolean isPickupNotFavorite() {
        // Reads dropoff fields only. It is true unless dropoffSelectionOption is "favorites from
        // map", or is "suggestion" while suggestionType is "favorites"; a recent suggestion gives
        // true.
        return !dropoffSelectionOption.equals("favorites from map") && (!dropoffSelectionOption.equals("suggestion") || !suggestionType.equals("favorites"));
    }

    /**
     * Sets the dropoff selection option and resets related fields if necessary.
     *
     * @param dropoffSelectionOption The option selected for dropoff.
     */
    public void setDropoffSelectionOption(String dropoffSelectionOption) {
        this.dropoffSelectionOption = dropoffSelectionOption;
        if (!"suggestion".equals(dropoffSelectionOption)) {
            // Suggestion details apply only to the suggestion option. The -1 makes toMap omit the
            // position.
            suggestionType = "N/A";
            suggestionPosition = -1;
        }

        if (!"favorites from map".equals(dropoffSelectionOption) && !"suggestion".equals(dropoffSelectionOption)) {
            // Kept for suggestions because a favorites suggestion sets it afterwards.
            dropoffFavoritesType = "N/A";
        }

        if (!"type in".equals(dropoffSelectionOption)) {
            setDropoffTypeInType("N/A");
        }
    }

    /**
     * Records the selection made via the map pin.
     *
     * @param pickupDropoffPresenter The marker controller, may be null.
     */
    public void recordMapPinSelection(PassengerMarkerController pickupDropoffPresenter) {
        if (pickupDropoffPresenter != null) {
            // A null controller records nothing. When both sides are enabled, only pickup is
            // recorded.
            if (pickupDropoffPresenter.isPickupEnabled()) {
                setPickupSelectionOption("map pin");
            } else if (pickupDropoffPresenter.isDropoffEnabled()) {
                setDropoffSelectionOption("map pin");
            }
        }
    }

    /**
     * Records the selection made from the favorites.
     *
     * @param favoriteType The type of favorite selected.
     * @param type         The pin type (pickup or dropoff).
     */
    public void recordFavoriteSelection(int favoriteType, PinType type) {
        if (type.equals(PinType.PICKUP)) {
            setPickupSelectionOption("favorites from map");
            // "favorites from map" does not reset pickupFavoritesType, so a favoriteType other
            // than 0, 1 or 2 leaves the previous value in place.
            if (favoriteType == 2) {
                pickupFavoritesType = "Home";
            } else if (favoriteType == 1) {
                pickupFavoritesType = "Work";
            } else if (favoriteType == 0) {
                pickupFavoritesType = "Other";
            }
        } else if (type.equals(PinType.DROPOFF)) {
            setDropoffSelectionOption("favorites from map");
            // Same mapping for dropoff; an unknown favoriteType likewise keeps the earlier
            // dropoffFavoritesType.
            if (favoriteType == 2) {
                dropoffFavoritesType = "Home";
            } else if (favoriteType == 1) {
                dropoffFavoritesType = "Work";
            } else if (favoriteType == 0) {
                dropoffFavoritesType = "Other";
            }
        }
    }

    /**
     * Records the selected suggestion item.
     *
     * @param suggestionItem The suggestion item that was selected.
     * @param position       The position of the selected suggestion in the list.
     */
    public void recordSuggestionSelected(SuggestionItem suggestionItem, int position) {
        // Suggestions are always recorded on the dropoff side. Switching to "suggestion" keeps the
        // earlier suggestionType, so a header or place element, which matches no branch below,
        // keeps it too.
        setDropoffSelectionOption("suggestion");
        suggestionPosition = position;

        // Determine type of suggestion selected
        if (suggestionItem.getType() == SuggestionType.SUGGESTION_TYPE_ADDRESS_ELEMENT) {
            setSuggestionType("recent");
        } else if (suggestionItem.getType() == SuggestionType.SUGGESTION_TYPE_FAVORITE_ELEMENT) {
            setSuggestionType("favorites");
            // Priority uses the same scale as favoriteType: 2 is Home, 1 Work and 0 Other. Any
            // other value keeps the earlier dropoffFavoritesType.
            if (suggestionItem.getPlace().getPriority() == 2) {
                dropoffFavoritesType = "Home";
            } else if (suggestionItem.getPlace().getPriority() == 1) {
                dropoffFavoritesType = "Work";
            } else if (suggestionItem.getPlace().getPriority() == 0) {
                dropoffFavoritesType = "Other";
            }
        } else if (suggestionItem.getType() == SuggestionType.SUGGESTION_TYPE_AIRPORT_ELEMENT || suggestionItem.getType() == SuggestionType.SUGGESTION_TYPE_MANUAL_ELEMENT) {
            // Airport and manual elements are both reported as "via-suggestions".
            setSuggestionType("via-suggestions");
        }
    }

    /**
     * Records the route details with address and latitude/longitude data.
     *
     * @param pickupDropoffPresenter The presenter providing the addresses, may be null.
     * @param pickupAddress         The pickup coordinates.
     * @param dropoffAddress        The dropoff coordinates.
     */
    public void recordRoute(PickupDropoffPresenter pickupDropoffPresenter, LatLng pickupAddress, LatLng dropoffAddress) {
        // A null presenter or an empty address gives "N/A". Both LatLng arguments must be
        // non-null, and their coordinates are recorded even when the address is "N/A".
        originAddress = ((pickupDropoffPresenter == null) || TextUtils.isEmpty(pickupDropoffPresenter.getPickupAddress2())) ? "N/A" : pickupDropoffPresenter.getPickupAddress2();
        originLat = pickupAddress.latitude;
        originLng = pickupAddress.longitude;
        destinationAddress = ((pickupDropoffPresenter == null) || TextUtils.isEmpty(pickupDropoffPresenter.getDropoffAddress2())) ? "N/A" : pickupDropoffPresenter.getDropoffAddress2();
        destinationLat = dropoffAddress.latitude;
        destinationLng = dropoffAddress.longitude;
    }

    /**
     * Sets whether the dropoff ETA feature is enabled.
     *
     * @param enabled Whether the dropoff ETA is enabled.
     */
    public void setDropoffEtaEnabled(boolean enabled) {
        // Once set, the flag cannot return to null.
        dropoffEtaEnabled = enabled;
    }

    /**
     * Converts the analytics data to a map format.
     *
     * @return A map representing the pickup analytics data.
     */
    public Map<String, String> toMap() {
        // The map may hold a null value under lp_ab_dropoff_eta_enabled, which HashMap allows, so
        // readers must handle it.
        Map<String, String> result = new HashMap<>();

        // Add relevant analytics data to the map
        result.put("set_pickup_flow_type", flowType);
        // flow_start_ts is "0" and the coordinates are "0.0" until the setters or recordRoute run.
        result.put("flow_start_ts", String.valueOf(flowStartTs));
        result.put("pickup_selection_option", pickupSelectionOption);
        result.put("dropoff_selection_option", dropoffSelectionOption);
        result.put("suggestion_type", suggestionType);
        if (suggestionPosition != -1) {
            result.put("suggestion_screen_position", String.valueOf(suggestionPosition));
        }
        result.put("pickup_favorites_type", pickupFavoritesType);
        result.put("dropoff_favorites_type", dropoffFavoritesType);
        result.put("origin_address", originAddress);
        result.put("origin_lat", String.valueOf(originLat));
        result.put("origin_long", String.valueOf(originLng));
        result.put("destination_address", destinationAddress);
        result.put("destination_lat", String.valueOf(destinationLat));
        result.put("destination_long", String.valueOf(destinationLng));
        result.put("lp_ab_dropoff_eta_enabled", dropoffEtaEnabled == null ? null : String.valueOf(dropoffEtaEnabled));
        result.put("num_of_pickup_marker_adjustments", String.valueOf(pickupMarkerAdjustments));
        result.put("dropoff_type_in_type", dropoffTypeInType);
        result.put("pickup_type_in_type", pickupTypeInType);

        return result;
    }

    /**
     * Sets the number of adjustments made to the pickup marker.
     *
     * @param pickupMarkerAdjustments The number of adjustments.
     */
    public void setMarkerAdjustments(int pickupMarkerAdjustments) {
        // Replaces the count rather than adding to it.
        this.pickupMarkerAdjustments = pickupMarkerAdjustments;
    }

    /**
     * Resolves the source label based on the provided flags.
     *
     * @param isFavorite Whether the source is a favorite.
     * @param isSuggestion Whether the source is a suggestion.
     * @param isHistory Whether the source is from history.
     * @return A string representing the source.
     */
    private String resolveSourceLabel(boolean isFavorite, boolean isSuggestion, boolean isHistory) {
        // Example: (true, true, false) gives "favorites", (false, false, true) gives "recent", and
        // all false gives "N/A".
        return isFavorite ? "favorites" : isSuggestion ? "suggestion" : isHistory ? "recent" : "N/A";
    }
}
