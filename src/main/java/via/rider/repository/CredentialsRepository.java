/*
 * getCredentials builds an AuthSession of type RIDER only when both a rider id and a non-empty
 * token are stored; otherwise it gives an empty Optional.
 */
package via.rider.repository;

import android.content.Context;
import android.text.TextUtils;

import via.rider.frontend.identity.AccountType;
import via.rider.frontend.identity.AuthSession;
import via.rider.infra.repository.BaseRepository;
import via.rider.infra.utils.Optional;

/**
 * Repository holding the log-in session of the rider: rider id and auth token, plus the Zopim chat keys.
 */
public class CredentialsRepository extends BaseRepository {

    private static final String CREDENTIALS_PREFS = "via.rider.repository.CREDENTIALS_PREFS";
    private static final String RIDER_ID = "via.rider.repository.RIDER_ID";
    private static final String AUTH_TOKEN = "via.rider.repository.AUTH_TOKEN";
    private static final String ZOPIM_CHAT_ACCOUNT_KEY = "via.rider.repository.ZOPIM_CHAT_ACCOUNT_KEY";
    private static final String ZOPIM_CHAT_PUSH_TOKEN = "via.rider.repository.ZOPIM_CHAT_PUSH_TOKEN";

    public CredentialsRepository(Context context) {
        super(context, CREDENTIALS_PREFS);
    }

    public void saveCredentials(Long riderId, String authToken) {
        // The id is written before the token; getCredentials stays empty until both are present.
        setLong(RIDER_ID, riderId);
        setString(AUTH_TOKEN, authToken);
    }

    public Optional<AuthSession> getCredentials() {
        Long riderId = getRiderId();
        String authToken = getString(AUTH_TOKEN, null);
        // An empty token string is treated like a missing one.
        if (riderId == null || TextUtils.isEmpty(authToken)) {
            return Optional.empty();
        }
        return Optional.of(new AuthSession(AccountType.RIDER, riderId, authToken));
    }

    public boolean isNewUser() {
        // A user counts as new only while no rider id has been saved, whatever the token.
        return !containsKey(RIDER_ID);
    }

    public Long getRiderId() {
        // containsKey is checked first because getLong falls back to 0, which can't be told apart
        // from a saved 0; a missing id reads as null.
        return containsKey(RIDER_ID) ? getLong(RIDER_ID, 0L) : null;
    }

    public String getZopimChatAccountKey() {
        return getString(ZOPIM_CHAT_ACCOUNT_KEY, null);
    }

    public void setZopimChatAccountKey(String key) {
        setString(ZOPIM_CHAT_ACCOUNT_KEY, key);
    }

    public String getZopimChatPushToken() {
        return getString(ZOPIM_CHAT_PUSH_TOKEN, null);
    }

    public void setZopimChatPushToken(String token) {
        setString(ZOPIM_CHAT_PUSH_TOKEN, token);
    }
}
