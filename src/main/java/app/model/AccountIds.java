/*
 * Keeps one account identifier per AccountIdType in a process-wide map and turns them into a JSON
 * array of single-key objects. Both methods are static synchronized, so they lock the class
 * object, and a snapshot never interleaves with an add.
 */
package app.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import app.client.SdkClient;

import com.forter.mobile.fortersdk.utils.SdkLogger;
import com.forter.mobile.fortersdk.utils.SdkUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the account identifiers added through the SDK. Access is synchronized.
 */
public class AccountIds {

    /**
     * Keyed by type, so a second id of the same type replaces the first: addId(FACEBOOK_ID, "a")
     * then addId(FACEBOOK_ID, "b") leaves only "b".
     */
    private static final HashMap<AccountIdType, String> accounts = new HashMap<AccountIdType, String>();

    /**
     *
     * @return a JSONArray representation of the ids
     */
    public static synchronized JSONArray getAllIds() {
        // Array order follows HashMap iteration, not the order ids were added; an empty map yields
        // an empty array.
        JSONArray uIDsJSON = new JSONArray();

        try {
            Set keys = accounts.entrySet();
            Iterator i = keys.iterator();

            while (i.hasNext()) {
                Map.Entry currentKey = (Map.Entry) i.next();
                JSONObject idJSON = new JSONObject();
                // A failing entry is logged and skipped while the remaining entries are still
                // added.
                try {
                    String uIDsKey = ((AccountIdType) currentKey.getKey()).toString();
                    String uIDsVal = (String)currentKey.getValue();
                    idJSON.put(SdkUtils.normalizeKey(uIDsKey), uIDsVal);

                    uIDsJSON.put(idJSON);
                } catch (Exception ex){
                    SdkLogger.logException("AccountIDs", "AccountIDs::getAllIDs() -> got exception while iterating on Account Keys", ex);
                }
            }
        } catch (Exception ex) {
            String err = "AccountIDs::getAllIDs() -> got exception: " + ex.getMessage();
            SdkClient.getInstance().logError(err);
            SdkLogger.logException("AccountIDs", "AccountIDs::getAllIDs() -> got exception", ex);
        }
        return uIDsJSON;
    }

    /**
     * Returns true once the id is stored, and false only if the put throws.
     */
    public static synchronized boolean addId(AccountIdType accountIdType, String accountId) {
        try {
            accounts.put(accountIdType, accountId);
        } catch (Exception ex) {
            SdkLogger.logWarning("AccountIDs", "Failed to add an UID to the UIDs array");
            return false;
        }
        return true;
    }
}
