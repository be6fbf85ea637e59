/*
 * Holds a place-details lookup as a place id, a key and a session token, all marked non-null and
 * stored as given. The parent gets null where client details would go, and no Jackson names are
 * declared.
 */
package via.rider.frontend.request2;

import androidx.annotation.NonNull;

public class PlaceDetailsRequest extends BaseRequest2 {

    private String mPlaceId;
    private String mKey;
    private String mSessionToken;


    public PlaceDetailsRequest(@NonNull String placeId,
                               @NonNull String key,
                               @NonNull String sessionToken) {
        super(null);
        mPlaceId = placeId;
        mKey = key;
        mSessionToken = sessionToken;
    }

    public String getKey() {
        return mKey;
    }

    public String getPlaceId() {
        return mPlaceId;
    }

    public String getSessionToken() {
        return mSessionToken;
    }
}
