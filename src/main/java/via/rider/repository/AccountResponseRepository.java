/*
 * Stores a CreditPurchaseResponse under one fixed key in its own BaseRepository store named
 * ACCOUNT_RESPONSE_PREFS. getAccountResponse reads it back as that class through saveObject and
 * getObject.
 */
package via.rider.repository;

import android.content.Context;

import via.rider.frontend.response.CreditPurchaseResponse;
import via.rider.infra.repository.BaseRepository;

public class AccountResponseRepository extends BaseRepository {
    private static final String ACCOUNT_RESPONSE_PREFS = "via.rider.repository.ACCOUNT_RESPONSE_PREFS";
    private static final String ACCOUNT_RESPONSE = "via.rider.repository.ACCOUNT_RESPONSE";

    public AccountResponseRepository(Context context) {
        super(context, ACCOUNT_RESPONSE_PREFS);
    }

    public void save(CreditPurchaseResponse response) {
        saveObject(ACCOUNT_RESPONSE, response);
    }

    public CreditPurchaseResponse getAccountResponse() {
        return getObject(ACCOUNT_RESPONSE, CreditPurchaseResponse.class);
    }
}
