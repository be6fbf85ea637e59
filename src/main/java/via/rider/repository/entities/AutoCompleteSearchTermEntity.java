/*
 * A Room table row pairing a search term with an int address type. The term text is the primary
 * key, so the table holds at most one row per term, and both fields are set only through the
 * constructor.
 */
package via.rider.repository.entities;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class AutoCompleteSearchTermEntity {

    @PrimaryKey
    @NonNull
    private String searchTerm;
    private int autoCompleteAddressType;

    public AutoCompleteSearchTermEntity(@NonNull String searchTerm, int autoCompleteAddressType) {
        this.searchTerm = searchTerm;
        this.autoCompleteAddressType = autoCompleteAddressType;
    }

    @NonNull
    public String getSearchTerm() {
        return searchTerm;
    }

    public int getAutoCompleteAddressType() {
        return autoCompleteAddressType;
    }
}
