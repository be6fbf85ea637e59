/*
 * Reads the stored list of places from the store named by ADDRESS_HISTORY_PREFS through the base
 * class's object storage.
 */
package via.rider.repository;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import via.rider.model.Place;
import via.rider.infra.repository.BaseRepository;

public class AddressHistoryRepository extends BaseRepository {

    private static final String ADDRESS_HISTORY_PREFS = "via.rider.repository.ADDRESS_HISTORY_PREFS";
    private static final String ADDRESS_HISTORY = "via.rider.repository.ADDRESS_HISTORY";

    public AddressHistoryRepository(Context context) {
        super(context, ADDRESS_HISTORY_PREFS);
    }

    public ArrayList<Place> getHistory() {
        // The TypeToken keeps the element type Place, which a plain class literal for ArrayList
        // would lose.
        ArrayList<Place> history = getObject(ADDRESS_HISTORY, new TypeToken<ArrayList<Place>>() {}.getType());
        // Never null: with nothing stored, callers get a new empty list.
        return history != null ? history : new ArrayList<>();
    }
}
