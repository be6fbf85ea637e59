/*
 * Reports an address choice: the place, the raw text typed, a favourite id and four booleans
 * recording how the choice was made. All are fixed at construction and read through getters, and
 * toString lists every field.
 */
package via.rider.eventbus.event;

import via.rider.model.ExtendedPlace;

public class SuggestedAddressEvent {
    private ExtendedPlace address;
    private boolean suggestionSelected;
    private boolean selectedFavourite;
    private boolean selected;
    private int selectedFavId;
    private String userInputAddress;
    private boolean manuallySelected;

    /**
     * Three booleans come together in the order selectedFavourite, suggestionSelected, selected,
     * followed by userInputAddress and manuallySelected; swapping any two of them still compiles,
     * so callers must keep this order.
     */
    public SuggestedAddressEvent(ExtendedPlace address, int selectedFavId, boolean selectedFavourite, boolean suggestionSelected, boolean selected, String userInputAddress, boolean manuallySelected) {
        this.address = address;
        this.selectedFavId = selectedFavId;
        this.selectedFavourite = selectedFavourite;
        this.selected = selected;
        this.suggestionSelected = suggestionSelected;
        this.userInputAddress = userInputAddress;
        this.manuallySelected = manuallySelected;
    }

    public ExtendedPlace getAddress() {
        return this.address;
    }

    public String getUserInputAddress(){
        return this.userInputAddress;
    }

    public boolean isManuallySelected(){
        return this.manuallySelected;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isSelectedFavourite() {
        return selectedFavourite;
    }

    public boolean isSuggestionSelected() {
        return suggestionSelected;
    }

    @Override
    public String toString() {
        // The labels differ from the field names (isSelectedFav, isSelectedSuggestion). A null
        // address prints as null, and a null userInputAddress prints as userInputAddress='null'.
        return "SuggestedAddressEvent{" +
                "address=" + address +
                ", selectedFavId=" + selectedFavId +
                ", isSelectedFav=" + selectedFavourite +
                ", selected=" + selected +
                ", isSelectedSuggestion=" + suggestionSelected +
                ", userInputAddress='" + userInputAddress + '\'' +
                ", isManuallySelected=" + manuallySelected + '}';
    }
}
