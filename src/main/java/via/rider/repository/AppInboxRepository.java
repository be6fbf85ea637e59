/*
 * Stores and reads one long timestamp under its own store name.
 */
package via.rider.repository;

import android.content.Context;

import via.rider.infra.repository.BaseRepository;

public class AppInboxRepository extends BaseRepository {

    private static final String APP_INBOX_PREFS = "via.rider.repository.APP_INBOX_PREFS";
    private static final String LAST_DELIVERY_TIMESTAMP = "via.rider.repository.LAST_DELIVERY_TIMESTAMP";

    public AppInboxRepository(Context context) {
        super(context, APP_INBOX_PREFS);
    }

    public long getLastDeliveryTimestamp() {
        // Gives 0 when nothing was saved, so a caller can't tell that apart from a saved 0.
        return getLong(LAST_DELIVERY_TIMESTAMP, 0L);
    }

    public void saveLastDeliveryTimestamp(long timestamp) {
        setLong(LAST_DELIVERY_TIMESTAMP, timestamp);
    }
}
