/*
 * Caches the sharing options response in a named preferences store through BaseRepository,
 * together with the time it was saved. isDataValid accepts the cache only when a response is
 * present and was saved less than 24 hours ago. save writes both values.
 */
package via.rider.repository;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import via.rider.frontend.response.SharingOptionsResponse;
import via.rider.infra.repository.BaseRepository;

public class ShareConfigurationRepository extends BaseRepository {

    private static final String PREF_NAME_SHARING = "via.rider.repository.SHARING_CONFIG_REPO";
    private static final String KEY_SHARING_RESPONSE = "via.rider.repository.SHARING_CONFIG_RESPONSE_JSON";
    private static final String KEY_SHARING_RESPONSE_TIMESTAMP = "via.rider.repository.SHARING_CONFIG_RESPONSE_TIMESTAMP";

    public class SharingConfigurationNotFoundException extends Exception {
        public SharingConfigurationNotFoundException(String text) {
            super(text);
        }
    }

    public ShareConfigurationRepository(Context context) {
        super(context, PREF_NAME_SHARING);
    }

    public long getLastTimestamp() {
        return getLong(KEY_SHARING_RESPONSE_TIMESTAMP, 0);
    }

    public SharingOptionsResponse getSharingResponse() {
        return getObject(KEY_SHARING_RESPONSE, SharingOptionsResponse.class);
    }

    public boolean isDataValid() {
        // A missing timestamp reads as 0, so the elapsed time is huge and a refresh is due. A save
        // 23 hours ago is still valid; at exactly 24 hours it is stale, because the test is >=.
        boolean shouldRefresh = System.currentTimeMillis() - getLastTimestamp() >= TimeUnit.HOURS.toMillis(24);
        boolean configResponseNotFound = getSharingResponse() == null;
        return !shouldRefresh && !configResponseNotFound;
    }

    public void save(SharingOptionsResponse response) {
        saveObject(KEY_SHARING_RESPONSE, response);
        setLong(KEY_SHARING_RESPONSE_TIMESTAMP, System.currentTimeMillis());
    }

}
