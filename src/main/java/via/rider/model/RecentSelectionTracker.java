package via.rider.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The RecentSelectionTracker class records the time of each selection and
 * provides methods to check if a selection is recent and to clear the
 * recorded selections.
 */
public class RecentSelectionTracker {

    /**
     * A map to store the timestamps of user selections.
     * The key is a unique identifier for the selection, and the value is the
     * timestamp (in milliseconds) when the selection was made.
     */
    private Map<String, Long> timestamps = new HashMap<>();

    /**
     * Records a new selection by its unique identifier.
     *
     * @param selectionId The unique identifier for the selection.
     */
    public void record(String selectionId) {
        // Recording an id again restarts its window. Entries are never dropped except by clear, so
        // the map keeps every id recorded.
        timestamps.put(selectionId, System.currentTimeMillis());
    }

    /**
     * Checks if a selection was made recently (within the last 10 minutes).
     *
     * @param selectionId The unique identifier for the selection to check.
     * @return True if the selection was made within the last 10 minutes; false otherwise.
     */
    public boolean isRecent(String selectionId) {
        // 10 * 60 * 1000 = 600000 ms, and a selection exactly that old is no longer recent. Ids
        // never recorded give false. This uses the wall clock, so changing the device time shifts
        // the result.
        return timestamps.containsKey(selectionId)
                && (System.currentTimeMillis() - timestamps.get(selectionId)) < 10 * 60 * 1000;
    }

    /**
     * Clears all recorded selections from the tracker.
     */
    public void clear() {
        timestamps.clear();
    }
}
